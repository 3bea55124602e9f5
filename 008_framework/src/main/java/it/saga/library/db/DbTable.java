/*
 * Collects column definitions for a table, refusing names already present with case ignored, and
 * builds the CREATE TABLE statement from them. The helper methods add standard sets of columns
 * through the same addColumn check. The column marked as primary key adds a named constraint to
 * the statement.
 */
package it.saga.library.db;

import it.saga.library.ddl.DDLException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Definizione di una tabella: nome, chiave primaria pkid e colonne tipizzate, nell'ordine in cui
 * sono aggiunte.
 */
public class DbTable implements Serializable {

    public static final String PKID = "pkid";

    private final String name;
    private final List<DbColumn> columns = new ArrayList<DbColumn>();

    public DbTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DbColumn[] getColumns() {
        // Returns a new array, so changing it does not add or remove columns.
        return columns.toArray(new DbColumn[columns.size()]);
    }

    public DbColumn getColumn(String columnName) {
        for (DbColumn c : columns) {
            // Names match ignoring case, so pkid and PKID count as the same column.
            if (c.getName().equalsIgnoreCase(columnName))
                return c;
        }
        return null;
    }

    public DbColumn getPrimaryKeyColumn() {
        for (DbColumn c : columns) {
            if (c.isPrimaryKey())
                return c;
        }
        return null;
    }

    /** Aggiunge la chiave primaria numerica pkid. */
    public void addPrimaryKeyColumnPKID() throws DDLException {
        if (getPrimaryKeyColumn() != null)
            throw new DDLException("La tabella " + name + " ha gia' una chiave primaria");
        // This also fails through addColumn if a non-key column named pkid already exists; the
        // column is NOT NULL both from notNull 1 and from being the key.
        addColumn(new DbColumn(PKID, DbType.Integer(), 1).setPrimaryKey(true));
    }

    public void addColumn(String columnName, DbType type) throws DDLException {
        addColumn(new DbColumn(columnName, type));
    }

    public void addColumn(String columnName, DbType type, int notNull) throws DDLException {
        addColumn(new DbColumn(columnName, type, notNull));
    }

    public void addColumn(DbColumn column) throws DDLException {
        // Every add path ends here, so duplicates are refused whichever overload is used.
        if (getColumn(column.getName()) != null)
            throw new DDLException("Colonna " + column.getName() + " gia' presente nella tabella " + name);
        columns.add(column);
    }

    /** Colonne standard di log: inserimento, ultima modifica e contatore delle modifiche. */
    public void addColumnsForUserLogging() throws DDLException {
        // All five columns are NOT NULL; if one name already exists the exception stops the
        // method, and the columns added before it stay in the table.
        addColumn("data_ins", DbType.Date(), 1);
        addColumn("id_utente_ins", DbType.Integer(), 1);
        addColumn("data_upd", DbType.Date(), 1);
        addColumn("id_utente_upd", DbType.Integer(), 1);
        addColumn("count_upd", DbType.Integer(), 1);
    }

    /** Colonne dello storico: codice storico (pkid della prima versione) e intervallo di validita'. */
    public void addColumnsForHistory() throws DDLException {
        // These three columns allow NULL.
        addColumn("hcod", DbType.Integer());
        addColumn("data_ini", DbType.Date());
        addColumn("data_fin", DbType.Date());
    }

    /** Colonna che lega la riga al master dei documenti collegati (doc_coll_test). */
    public void addColumnDocumentiCollegati() throws DDLException {
        addColumn("id_doc_coll", DbType.Integer());
    }

    /** Istruzione CREATE TABLE con le colonne e la chiave primaria. */
    public String getCreateSql() throws DDLException {
        if (columns.isEmpty())
            throw new DDLException("La tabella " + name + " non ha colonne");
        // For example, table t with pkid and nome Varchar(50) gives CREATE TABLE t (pkid BIGINT
        // NOT NULL, nome VARCHAR(50), CONSTRAINT t_pk PRIMARY KEY (pkid)).
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(name).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(columns.get(i).getSqlDefinition());
        }
        DbColumn pk = getPrimaryKeyColumn();
        // The constraint takes the table name plus _pk; a table without a key column gets no
        // constraint.
        if (pk != null)
            sb.append(", CONSTRAINT ").append(name).append("_pk PRIMARY KEY (").append(pk.getName()).append(")");
        return sb.append(")").toString();
    }

    public String toString() {
        return name;
    }
}
