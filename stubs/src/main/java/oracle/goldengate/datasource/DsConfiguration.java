/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.datasource;

/** The host's configuration handed to init; the event handler reads nothing of it. */
public class DsConfiguration {
}
