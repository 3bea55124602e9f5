package it.saga.library.db;

import java.io.Serializable;

/**
 * Colonna di una tabella: nome, tipo e obbligatorieta' (notNull=1 per le colonne sempre valorizzate).
 */
public class DbColumn implements Serializable {

    private final String name;
    private final DbType type;
    private final boolean notNull;
    private boolean primaryKey;

    public DbColumn(String name, DbType type) {
        this(name, type, 0);
    }

    public DbColumn(String name, DbType type, int notNull) {
        this.name = name;
        this.type = type;
        // Any non-zero value means NOT NULL.
        this.notNull = notNull != 0;
    }

    public String getName() {
        return name;
    }

    public DbType getType() {
        return type;
    }

    public boolean isNotNull() {
        // A primary key column is always NOT NULL, whatever was passed to the constructor.
        return notNull || primaryKey;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /**
     * Package-private and chainable, so only code in this package marks key columns.
     */
    DbColumn setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }

    /** Definizione della colonna in una CREATE TABLE o in una ADD COLUMN. */
    public String getSqlDefinition() {
        // The definition is the name, then the type's SQL, then NOT NULL when isNotNull holds.
        return name + " " + type.getSqlType() + (isNotNull() ? " NOT NULL" : "");
    }

    public String toString() {
        return getSqlDefinition();
    }
}
