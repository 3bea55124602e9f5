package it.saga.library.setup;

import it.saga.library.commonDataTypes.CdtBLGServerUtils;

/**
 * Utilita' per le versioni di setup durante l'esecuzione.
 */
public class SetUtils {

    /** Tipo di database (come CdtBLGServerUtils.getDBType) del setup in corso nel thread. */
    private static final ThreadLocal<Integer> currentDbType = new ThreadLocal<Integer>();

    /**
     * Tipo del database su cui gira il setup: 1 SQL Server, 2 Oracle (e H2, che ne accetta le
     * funzioni e l'operatore ||), 3 gli altri (PostgreSQL, Informix...).
     */
    public static int getDataBaseType() throws SetupException {
        Integer t = currentDbType.get();
        if (t == null)
            throw new SetupException("Nessun setup in esecuzione: tipo di database non disponibile");
        return t.intValue();
    }

    /**
     * Matches the JDBC product name in lower case; null or unmatched names give DB_OTHER, and any
     * name containing h2 counts as Oracle.
     */
    static int dbTypeOf(String productName) {
        String p = productName == null ? "" : productName.toLowerCase();
        if (p.contains("microsoft") || p.contains("sql server"))
            return CdtBLGServerUtils.DB_SQLSERVER;
        if (p.contains("oracle") || p.contains("h2"))
            return CdtBLGServerUtils.DB_ORACLE;
        return CdtBLGServerUtils.DB_OTHER;
    }

    /**
     * Sets the thread's value, or clears it on null, and returns the previous one so the caller
     * can restore it in finally.
     */
    static Integer setCurrentDbType(Integer dbType) {
        Integer old = currentDbType.get();
        if (dbType == null)
            currentDbType.remove();
        else
            currentDbType.set(dbType);
        return old;
    }
}
