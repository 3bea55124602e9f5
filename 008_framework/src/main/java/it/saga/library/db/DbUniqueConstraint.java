package it.saga.library.db;

/**
 * Vincolo di unicita' su una o piu' colonne di una tabella.
 */
public class DbUniqueConstraint extends DbConstraint {

    private final String[] columnNames;

    /**
     * The argument order differs from the superclass: here the table name comes first.
     */
    public DbUniqueConstraint(String tableName, String name, String[] columnNames) {
        super(name, tableName);
        this.columnNames = columnNames;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String getCreateSql() {
        // Columns are joined in array order. For example, {a, b} gives UNIQUE (a, b).
        return "ALTER TABLE " + getTableName() + " ADD CONSTRAINT " + getName() + " UNIQUE (" + String.join(", ", columnNames) + ")";
    }
}
