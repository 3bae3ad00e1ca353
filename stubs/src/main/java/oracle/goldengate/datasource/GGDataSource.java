/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.datasource;

public interface GGDataSource {
    /** The outcome of a handler call. */
    enum Status { OK, ABEND }
}
