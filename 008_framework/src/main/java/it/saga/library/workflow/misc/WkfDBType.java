package it.saga.library.workflow.misc;

/**
 * Tipo del database che ospita le tabelle del workflow.
 */
public enum WkfDBType {
    SQLSERVER, ORACLE, OTHER;

    /** Dal codice di CdtBLGPkBaseClassBean.getDBType: 1 SQL Server, 2 Oracle (o H2), altri. */
    public static WkfDBType valueOf(int dbType) {
        switch (dbType) {
            case 1:
                return SQLSERVER;
            case 2:
                return ORACLE;
            default:
                return OTHER;
        }
    }
}
