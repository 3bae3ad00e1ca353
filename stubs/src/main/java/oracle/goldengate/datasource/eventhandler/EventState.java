/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.datasource.eventhandler;

import java.util.Properties;

import oracle.goldengate.datasource.mapping.OperationCountInfo;
import oracle.goldengate.datasource.meta.TableName;

/** What one handler hands on to the next about a file: its table, its counts and the fw.* properties. */
public class EventState {
    private TableName tableName;
    private OperationCountInfo operationCountInfo;
    private Properties properties = new Properties();

    /** An empty state, as a downstream handler is given before execute. */
    public EventState() {
    }

    public EventState(TableName tableName, OperationCountInfo operationCountInfo, Properties properties) {
        this.tableName = tableName;
        this.operationCountInfo = operationCountInfo;
        this.properties.putAll(properties);
    }

    public TableName getTableName() {
        return tableName;
    }

    public Properties getProperties() {
        return properties;
    }

    public OperationCountInfo getOperationCountInfo() {
        return operationCountInfo;
    }

    /** Makes this state a copy of the other: changing its properties leaves the other's as they were. */
    public void copyEventState(EventState other) {
        tableName = other.tableName;
        operationCountInfo = other.operationCountInfo;
        properties = new Properties();
        properties.putAll(other.properties);
    }
}
