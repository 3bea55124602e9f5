/*
 * Version 1 of the aut schema creates the shared hibernate_sequence and the global and per-user
 * parameter tables. Because every statement uses "if not exists", the steps can run again on a
 * database that already has these objects.
 */
package it.saga.library.authentication.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea le tabelle dei parametri (mapping AutDACGlobalParams e AutDACUserParams). */
public class AutSetupVersion_01 extends SetupVersion {

    /**
     * Audit columns appended to each table. Every version class keeps its own copy of this text,
     * so editing one copy leaves the others unchanged.
     */
    private static final String LOG = "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT";

    public AutSetupVersion_01(SetupApp setupApp) {
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // The per-user table is the global layout plus id_utente, which leads the index on
        // (id_utente, app_prefix, param_key).
        return new SetupStep[] {
            executeUpdate("create sequence if not exists hibernate_sequence"),
            executeUpdate("create table if not exists aut_global_params (pkid BIGINT not null primary key, app_prefix VARCHAR(50), "
                + "param_key VARCHAR(255), param_value VARCHAR(4000), " + LOG + ")"),
            executeUpdate("create table if not exists aut_user_params (pkid BIGINT not null primary key, id_utente BIGINT, "
                + "app_prefix VARCHAR(50), param_key VARCHAR(255), param_value VARCHAR(4000), " + LOG + ")")
        };
    }
}
