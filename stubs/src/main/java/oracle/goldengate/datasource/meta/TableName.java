/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.datasource.meta;

/** A table's fully qualified name, CATALOG.SCHEMA.TABLE or SCHEMA.TABLE, and its parts. */
public class TableName {
    private final String fullyQualifiedName;
    private final String catalogName;
    private final String schemaName;
    private final String tableName;

    public TableName(String fullyQualifiedName) {
        this.fullyQualifiedName = fullyQualifiedName;
        String[] parts = fullyQualifiedName.split("\\.", 3);
        catalogName = parts.length == 3 ? parts[0] : "";
        schemaName = parts.length > 1 ? parts[parts.length - 2] : "";
        tableName = parts[parts.length - 1];
    }

    public String getFullyQualifiedName() {
        return fullyQualifiedName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }
}
