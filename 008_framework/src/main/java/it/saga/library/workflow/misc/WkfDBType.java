package it.saga.library.workflow.misc;

import it.saga.library.commonDataTypes.CdtBLGServerUtils;

/**
 * Tipo del database che ospita le tabelle del workflow.
 */
public enum WkfDBType {
    SQLSERVER, ORACLE, OTHER;

    /** Dal codice di CdtBLGPkBaseClassBean.getDBType: 1 SQL Server, 2 Oracle (o H2), altri. */
    public static WkfDBType valueOf(int dbType) {
        switch (dbType) {
            case CdtBLGServerUtils.DB_SQLSERVER:
                return SQLSERVER;
            case CdtBLGServerUtils.DB_ORACLE:
                return ORACLE;
            default:
                return OTHER;
        }
    }
}
