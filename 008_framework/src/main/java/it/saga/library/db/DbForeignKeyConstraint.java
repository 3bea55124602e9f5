/*
 * Builds the ALTER TABLE statement that adds a single-column foreign key, and lists both tables
 * that statement needs.
 */
package it.saga.library.db;

/**
 * Chiave esterna: tabella.colonna -> tabellaRiferita.colonnaRiferita.
 */
public class DbForeignKeyConstraint extends DbConstraint {

    private final String columnName;
    private final String refTableName;
    private final String refColumnName;

    public DbForeignKeyConstraint(String name, String tableName, String columnName, String refTableName, String refColumnName) {
        super(name, tableName);
        this.columnName = columnName;
        this.refTableName = refTableName;
        this.refColumnName = refColumnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getRefTableName() {
        return refTableName;
    }

    public String getRefColumnName() {
        return refColumnName;
    }

    public String[] getRequiredTables() {
        // The referenced table is required too, because the REFERENCES clause names it.
        return new String[] {getTableName(), refTableName};
    }

    public String getCreateSql() {
        // For example, name fk_a, table ord, column id_cli and reference cli.pkid give ALTER TABLE
        // ord ADD CONSTRAINT fk_a FOREIGN KEY (id_cli) REFERENCES cli (pkid).
        return "ALTER TABLE " + getTableName() + " ADD CONSTRAINT " + getName() + " FOREIGN KEY (" + columnName
               + ") REFERENCES " + refTableName + " (" + refColumnName + ")";
    }
}
