/*
 * Holds a named index on a table and builds its CREATE INDEX statement.
 */
package it.saga.library.db;

import java.io.Serializable;

/**
 * Indice su una tabella; le colonne sono una lista separata da virgole, nell'ordine dato.
 */
public class DbIndex implements Serializable {

    private final String tableName;
    private final String name;
    private final String columns;

    public DbIndex(String tableName, String name, String columns) {
        this.tableName = tableName;
        this.name = name;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public String getName() {
        return name;
    }

    public String getColumns() {
        return columns;
    }

    public String getCreateSql() {
        // The column text goes in unchanged: table t, name ix_t and columns "a, b" give CREATE
        // INDEX ix_t ON t (a, b).
        return "CREATE INDEX " + name + " ON " + tableName + " (" + columns + ")";
    }

    public String toString() {
        return name;
    }
}
