package it.saga.library.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;

/**
 * Una versione del database di un'applicazione: il numero e i passi che portano il database
 * dalla versione precedente a questa. I metodi createTable, addColumn, alterColumn... creano i
 * passi DDL da mettere nell'array di getSetupSteps().
 */
public abstract class SetupVersion {

    private final SetupApp setupApp;
    private final Integer version;
    private String applicationVersion;

    public SetupVersion(SetupApp setupApp, Integer version) {
        this.setupApp = setupApp;
        this.version = version;
    }

    public SetupApp getSetupApp() {
        return setupApp;
    }

    public Integer getVersion() {
        return version;
    }

    /** Versione del programma che introduce questa versione del database. */
    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    /**
     * Steps run in array order, and their positions count. A removed step is replaced with
     * stepMakeNothing() so the others keep their numbers.
     */
    public abstract SetupStep[] getSetupSteps() throws SetupException, DDLException;

    public String toString() {
        return setupApp.getAppName() + " versione " + version;
    }

    public SetupStep createTable(DbTable table) {
        return new SetupStepCreateTable(this, table);
    }

    public SetupStep addColumn(String table, String column, DbType type) {
        return addColumn(table, new DbColumn(column, type));
    }

    /** Aggiunge la colonna se la tabella non l'ha gia'. */
    public SetupStep addColumn(final String table, final DbColumn column) {
        return new SetupStep(this, "Aggiunta colonna " + table + "." + column.getName()) {
            public void execute(SetupContext context) throws SetupException {
                // Checking for the column first makes the step repeatable on a database already at
                // this version.
                if (!context.columnExists(table, column.getName()))
                    context.execute("ALTER TABLE " + table + " ADD COLUMN " + column.getSqlDefinition());
            }
        };
    }

    public SetupStep alterColumn(String table, String column, DbType type) {
        return alterColumn(table, new DbColumn(column, type));
    }

    public SetupStep alterColumn(String table, String column, DbType type, int notNull) {
        return alterColumn(table, new DbColumn(column, type, notNull));
    }

    /** Cambia tipo e obbligatorieta' della colonna come da definizione. */
    public SetupStep alterColumn(final String table, final DbColumn column) {
        return new SetupStep(this, "Modifica colonna " + table + "." + column.getName()) {
            public void execute(SetupContext context) throws SetupException {
                String alter = "ALTER TABLE " + table + " ALTER COLUMN " + column.getName();
                // The type is changed only when it differs. Nullability is always set again, so a
                // rerun gives the same result.
                if (!context.columnHasType(table, column.getName(), column.getType()))
                    context.execute(alter + " SET DATA TYPE " + column.getType().getSqlType());
                context.execute(alter + (column.isNotNull() ? " SET NOT NULL" : " DROP NOT NULL"));
            }
        };
    }

    /** Toglie la colonna se c'e'. */
    public SetupStep dropColumn(final String table, final String column) {
        return new SetupStep(this, "Eliminazione colonna " + table + "." + column) {
            public void execute(SetupContext context) throws SetupException {
                if (context.columnExists(table, column))
                    context.execute("ALTER TABLE " + table + " DROP COLUMN " + column);
            }
        };
    }

    /** Toglie il vincolo di unicita' se c'e' (i vincoli dell'applicazione si ricreano a fine setup). */
    public SetupStep dropUniqueConstraint(final String table, final String constraint) {
        return new SetupStep(this, "Eliminazione vincolo " + constraint) {
            public void execute(SetupContext context) throws SetupException {
                // The existence check lets the step run again after the constraint is gone.
                if (context.constraintExists(table, constraint))
                    context.execute("ALTER TABLE " + table + " DROP CONSTRAINT " + constraint);
            }
        };
    }

    public SetupStep executeUpdate(String sql) {
        return executeUpdate(sql, null);
    }

    /** Istruzione SQL con parametri posizionali ?. */
    public SetupStep executeUpdate(final String sql, final Object[] params) {
        // The description is at most 80 characters. E.g. a 100-character statement becomes its
        // first 77 characters plus "...".
        return new SetupStep(this, sql.length() > 80 ? sql.substring(0, 77) + "..." : sql) {
            public void execute(SetupContext context) throws SetupException {
                context.executeUpdate(sql, params);
            }
        };
    }

    /** Prima dei passi seguenti, l'applicazione app deve essere almeno alla versione data. */
    public SetupStep setDependency(SetupApp app, int version) {
        return new SetupStepForDependency(this, app, version);
    }

    /**
     * Svuota i riferimenti table.column a righe che non esistono piu' in refTable, cosi' che la
     * chiave esterna si possa creare. Se refTable non esiste non ci sono righe da verificare.
     */
    public SetupStep clearNotExistingFKsReferences(final String table, final String column, final String refTable) {
        return new SetupStep(this, "Pulizia riferimenti " + table + "." + column + " -> " + refTable) {
            public void execute(SetupContext context) throws SetupException {
                // A missing table or refTable skips the step, since the UPDATE needs both.
                if (!context.tableExists(table) || !context.tableExists(refTable))
                    return;
                // refTable must have a pkid column. Only non-null references with no matching pkid
                // are set to NULL, and every other row keeps its value.
                context.execute("UPDATE " + table + " SET " + column + "=NULL WHERE " + column + " IS NOT NULL AND NOT EXISTS "
                                + "(SELECT r.pkid FROM " + refTable + " r WHERE r.pkid=" + table + "." + column + ")");
            }
        };
    }

    public SetupStep stepMakeNothing() {
        return new SetupStepMakeNothing(this);
    }
}
