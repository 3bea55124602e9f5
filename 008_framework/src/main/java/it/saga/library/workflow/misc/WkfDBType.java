package it.saga.library.workflow.misc;

/**
 * Tipo del database che ospita le tabelle del workflow.
 */
public enum WkfDBType {
    ORACLE, SQLSERVER, POSTGRESQL, H2
}
