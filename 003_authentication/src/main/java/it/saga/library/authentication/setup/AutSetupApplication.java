/*
 * Registers the "aut" setup application. It declares schema version 4, supplies the four versioned
 * step sets that build its tables, and lists the indexes to create on those tables.
 */
package it.saga.library.authentication.setup;

import it.saga.library.db.DbIndex;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupVersion;

/**
 * Setup dell'autenticazione ("aut"): le tabelle dei parametri globali e di utente, la crontable dello scheduler, il registro degli accessi e i server LDAP.
 */
public class AutSetupApplication extends SetupApp {

    /**
     * Keep this equal to the number that the last entry in getSetupVersions passes to super
     * (AutSetupVersion_04 passes 4). When a version is added, raise both together.
     */
    private static final int CURRENT_VERSION = 4;

    public AutSetupApplication() {
        super("aut", "Autenticazione");
    }

    public Integer getCurrentVersion() {
        return Integer.valueOf(CURRENT_VERSION);
    }

    public SetupVersion[] getSetupVersions() throws SetupException {
        return new SetupVersion[] {new AutSetupVersion_01(this), new AutSetupVersion_02(this), new AutSetupVersion_03(this),
            new AutSetupVersion_04(this)};
    }

    /**
     * Each DbIndex gives the table, the index name and its column list. aut_ldap_server gets no
     * index here.
     */
    public DbIndex[] getIndexes() throws SetupException {
        return new DbIndex[] {
            new DbIndex("aut_global_params", "aut_global_params_idx1", "app_prefix, param_key"),
            new DbIndex("aut_user_params", "aut_user_params_idx1", "id_utente, app_prefix, param_key"),
            new DbIndex("aut_crontable", "aut_crontable_idx1", "app_prefix, job_name"),
            new DbIndex("aut_user_log", "aut_user_log_idx1", "data_ins")
        };
    }
}
