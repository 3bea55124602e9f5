/*
 * Holds the state of one setup run and gives steps a small API to the database: statement
 * execution that turns every SQLException into a SetupException, commit and rollback that act only
 * when auto-commit is off, and catalog probes for tables, columns, types, constraints and indexes.
 * Connection and user session are fixed at construction, while setPosition moves the app, version
 * and step index as the run advances. Most probes try each name as given, upper-cased and
 * lower-cased, since databases store identifiers in differing case.
 */
package it.saga.library.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.db.DbType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stato di un'esecuzione di setup: la connessione JDBC, la sessione utente per i passi remoti
 * (null prima del log-on) e la posizione del passo in corso. Offre ai passi le letture del
 * catalogo e l'esecuzione delle istruzioni.
 */
public class SetupContext {

    private final Connection connection;
    private final AutCFGUserSession userSession;
    private SetupApp setupApp;
    private int version;
    private int stepIndex;

    public SetupContext(Connection connection, AutCFGUserSession userSession) {
        this.connection = connection;
        this.userSession = userSession;
    }

    public Connection getConnection() {
        return connection;
    }

    public AutCFGUserSession getUserSession() {
        return userSession;
    }

    public SetupApp getSetupApp() {
        return setupApp;
    }

    public int getVersion() {
        return version;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Package-private, so only this package moves the position; until the first call the app is
     * null and both numbers are 0.
     */
    void setPosition(SetupApp app, int version, int stepIndex) {
        this.setupApp = app;
        this.version = version;
        this.stepIndex = stepIndex;
    }

    /** Esegue un'istruzione senza parametri (DDL o DML) e ritorna le righe toccate. */
    public int execute(String sql) throws SetupException {
        try (Statement st = connection.createStatement()) {
            return st.executeUpdate(sql);
        } catch (SQLException e) {
            throw new SetupException("Errore eseguendo: " + sql + " (" + e.getMessage() + ")", e);
        }
    }

    /** Esegue un'istruzione con parametri posizionali ? e ritorna le righe toccate. */
    public int executeUpdate(String sql, Object[] params) throws SetupException {
        // Parameters are bound 1-based in array order after passing through toJdbc; a null array
        // binds nothing, so the SQL must then have no placeholders.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            if (params != null) {
                for (int i = 0; i < params.length; i++)
                    ps.setObject(i + 1, toJdbc(params[i]));
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new SetupException("Errore eseguendo: " + sql + " (" + e.getMessage() + ")", e);
        }
    }

    /**
     * A plain java.util.Date becomes a Timestamp with the same milliseconds, keeping the time of
     * day, and a Boolean becomes an integer, TRUE giving 1 and FALSE 0; SQL dates, timestamps,
     * null and all other values pass through unchanged.
     */
    private static Object toJdbc(Object value) {
        if (value instanceof java.util.Date && !(value instanceof java.sql.Timestamp) && !(value instanceof java.sql.Date))
            return new java.sql.Timestamp(((java.util.Date) value).getTime());
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        return value;
    }

    public void commit() throws SetupException {
        try {
            // In auto-commit mode every statement is already committed and JDBC rejects an
            // explicit commit, so it is skipped.
            if (!connection.getAutoCommit())
                connection.commit();
        } catch (SQLException e) {
            throw new SetupException("Commit non riuscito: " + e.getMessage(), e);
        }
    }

    public void rollback() {
        try {
            if (!connection.getAutoCommit())
                connection.rollback();
        } catch (SQLException e) {
            // the error that caused the rollback is the one reported
        }
    }

    public String getDatabaseProductName() throws SetupException {
        try {
            return connection.getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            throw new SetupException(e);
        }
    }

    public boolean tableExists(String table) throws SetupException {
        try {
            DatabaseMetaData md = connection.getMetaData();
            for (String name : variants(table)) {
                // The schema pattern is null, so a table in any schema counts; both TABLE and BASE
                // TABLE are requested since drivers name ordinary tables either way. The name is a
                // pattern, so _ and % in it match any character.
                try (ResultSet rs = md.getTables(connection.getCatalog(), null, name, new String[] {"TABLE", "BASE TABLE"})) {
                    if (rs.next())
                        return true;
                }
            }
            return false;
        } catch (SQLException e) {
            throw new SetupException(e);
        }
    }

    public boolean columnExists(String table, String column) throws SetupException {
        try {
            DatabaseMetaData md = connection.getMetaData();
            for (String t : variants(table)) {
                // Up to nine pairings of table and column spellings are tried, stopping at the
                // first column found.
                for (String c : variants(column)) {
                    try (ResultSet rs = md.getColumns(connection.getCatalog(), null, t, c)) {
                        if (rs.next())
                            return true;
                    }
                }
            }
            return false;
        } catch (SQLException e) {
            throw new SetupException(e);
        }
    }

    /**
     * Vero se la colonna ha gia' il tipo dato (stesso tipo JDBC e, per i testi, stessa lunghezza).
     */
    public boolean columnHasType(String table, String column, DbType type) throws SetupException {
        try {
            DatabaseMetaData md = connection.getMetaData();
            for (String t : variants(table)) {
                for (String c : variants(column)) {
                    try (ResultSet rs = md.getColumns(connection.getCatalog(), null, t, c)) {
                        // Only the first matching row is judged: the JDBC type must be equal and,
                        // unless the wanted length is 0, COLUMN_SIZE must match too; e.g. a
                        // VARCHAR of size 50 checked against a type of length 100 gives false.
                        if (rs.next())
                            return rs.getInt("DATA_TYPE") == type.getJdbcType()
                                   && (type.getLength() == 0 || rs.getInt("COLUMN_SIZE") == type.getLength());
                    }
                }
            }
            return false;
        } catch (SQLException e) {
            throw new SetupException(e);
        }
    }

    /** Vero se sulla tabella esiste un vincolo (chiave esterna, unicita', primaria) con quel nome. */
    public boolean constraintExists(String table, String constraint) throws SetupException {
        // Reads information_schema directly instead of the JDBC catalog, upper-casing both sides
        // of each comparison so case never matters; it filters by neither schema nor catalog.
        return countCatalog("select count(*) from information_schema.table_constraints "
                            + "where upper(table_name)=? and upper(constraint_name)=?", table, constraint) > 0;
    }

    public boolean indexExists(String table, String index) throws SetupException {
        try {
            DatabaseMetaData md = connection.getMetaData();
            for (String t : variants(table)) {
                // Asks for all indexes, not only unique ones, and accepts approximate data; rows
                // with no index name, such as table statistics, are skipped before the
                // case-insensitive match.
                try (ResultSet rs = md.getIndexInfo(connection.getCatalog(), null, t, false, true)) {
                    while (rs.next()) {
                        String n = rs.getString("INDEX_NAME");
                        if (n != null && n.equalsIgnoreCase(index))
                            return true;
                    }
                }
            }
            return false;
        } catch (SQLException e) {
            throw new SetupException(e);
        }
    }

    /**
     * Upper-cases both arguments to match the upper() in the query; a result with no row counts as
     * 0.
     */
    private int countCatalog(String sql, String a, String b) throws SetupException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, a.toUpperCase());
            ps.setString(2, b.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (SQLException e) {
            throw new SetupException(e);
        }
    }

    /**
     * The exact spelling comes first; when the name is already all upper or all lower case, two
     * entries coincide and the same lookup simply repeats.
     */
    private static String[] variants(String name) {
        return new String[] {name, name.toUpperCase(), name.toLowerCase()};
    }
}
