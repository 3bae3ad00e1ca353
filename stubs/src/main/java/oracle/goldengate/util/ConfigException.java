/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.util;

/** Thrown for a bad or missing setting. */
public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }
}
