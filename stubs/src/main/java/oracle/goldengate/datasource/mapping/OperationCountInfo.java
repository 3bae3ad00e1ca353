/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.datasource.mapping;

/** The counts of a data file. */
public class OperationCountInfo {
    private final long operationCount;

    public OperationCountInfo(long operationCount) {
        this.operationCount = operationCount;
    }

    /** The number of operations in the file. */
    public long getOperationCount() {
        return operationCount;
    }
}
