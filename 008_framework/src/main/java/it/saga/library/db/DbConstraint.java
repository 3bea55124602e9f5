package it.saga.library.db;

import java.io.Serializable;

/**
 * Vincolo con nome su una tabella; le sottoclassi danno l'istruzione che lo crea.
 */
public abstract class DbConstraint implements Serializable {

    private final String name;
    private final String tableName;

    protected DbConstraint(String name, String tableName) {
        this.name = name;
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    /** Tabelle che devono esistere perche' il vincolo si possa creare. */
    public String[] getRequiredTables() {
        // By default only the owning table is required; subclasses may list more.
        return new String[] {tableName};
    }

    public abstract String getCreateSql();

    public String getDropSql() {
        // The constraint is dropped by name from its owning table.
        return "ALTER TABLE " + tableName + " DROP CONSTRAINT " + name;
    }

    public String toString() {
        return name;
    }
}
