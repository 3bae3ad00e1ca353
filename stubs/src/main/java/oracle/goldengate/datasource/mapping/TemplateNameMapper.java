/* Stand-in for the replication host's framework: only what the event handler calls. */
package oracle.goldengate.datasource.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.goldengate.datasource.meta.TableName;
import oracle.goldengate.util.ConfigException;

/**
 * Resolves a name template against a table: ${fullyQualifiedTableName}, ${catalogName},
 * ${schemaName} and ${tableName} become the parts of the table name, all other text stays.
 */
public class TemplateNameMapper {
    private static final Pattern KEYWORD = Pattern.compile("\\$\\{([^}]*)}");
    private static final List<String> KEYWORDS =
            List.of("fullyQualifiedTableName", "catalogName", "schemaName", "tableName");

    /** Literal text, and keywords kept as "${name}". */
    private final List<String> parts = new ArrayList<>();

    public void parseTemplate(String template) {
        parts.clear();
        Matcher m = KEYWORD.matcher(template);
        int end = 0;
        while (m.find()) {
            if (!KEYWORDS.contains(m.group(1))) {
                throw new ConfigException("The template [" + template + "] holds the unknown keyword [" + m.group() + "].");
            }
            if (m.start() > end) {
                parts.add(template.substring(end, m.start()));
            }
            parts.add(m.group());
            end = m.end();
        }
        if (end < template.length()) {
            parts.add(template.substring(end));
        }
    }

    /** Appends the parsed template: keywords by name, literal text in quotes, joined with " + ". */
    public void logState(StringBuilder sb) {
        for (int i = 0; i < parts.size(); i++) {
            String part = parts.get(i);
            sb.append(i == 0 ? "" : " + ");
            sb.append(isKeyword(part) ? part.substring(2, part.length() - 1) : "\"" + part + "\"");
        }
    }

    /** The template resolved for the table. The first two arguments are not read. */
    public String performMapping(Object unused1, Object unused2, TableName tableName,
                                 boolean unused3, OperationCountInfo countInfo) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(isKeyword(part) ? resolve(part, tableName) : part);
        }
        return sb.toString();
    }

    private static boolean isKeyword(String part) {
        return KEYWORD.matcher(part).matches();
    }

    private static String resolve(String keyword, TableName tableName) {
        switch (keyword) {
            case "${fullyQualifiedTableName}":
                return tableName.getFullyQualifiedName();
            case "${catalogName}":
                return tableName.getCatalogName();
            case "${schemaName}":
                return tableName.getSchemaName();
            default:
                return tableName.getTableName();
        }
    }
}
