/*
 * Version 2 adds the scheduler's crontable. Each row is one job, holding its cron expression, the
 * bean_class and method to call, a parameter string and SMALLINT flags.
 */
package it.saga.library.authentication.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea la crontable dello scheduler (mapping AutDACCrontable). */
public class AutSetupVersion_02 extends SetupVersion {

    private static final String LOG = "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT";

    public AutSetupVersion_02(SetupApp setupApp) {
        super(setupApp, 2);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // Unlike the other tables, the audit columns follow pkid instead of closing the list. Jobs
        // are found through the app_prefix, job_name index.
        return new SetupStep[] {
            executeUpdate("create table if not exists aut_crontable (pkid BIGINT not null primary key, " + LOG + ", "
                + "app_prefix VARCHAR(50), job_name VARCHAR(255), job_description VARCHAR(1000), cron_string VARCHAR(255), "
                + "bean_class VARCHAR(500), method VARCHAR(255), parameters_string VARCHAR(4000), skip_logon SMALLINT, "
                + "flg_enabled SMALLINT, flg_force_start SMALLINT, scheduler_db_source VARCHAR(255))")
        };
    }
}
