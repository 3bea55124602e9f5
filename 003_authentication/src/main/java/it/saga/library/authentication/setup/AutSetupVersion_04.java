/*
 * Version 4 adds id_cmn_log_testata to aut_user_log. It uses the framework's addColumn step with
 * an integer DbType, not the raw SQL used in earlier versions.
 */
package it.saga.library.authentication.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Collega il registro degli accessi al registro eventi (AutDACUserLog.cmnLogTestata). */
public class AutSetupVersion_04 extends SetupVersion {

    public AutSetupVersion_04(SetupApp setupApp) {
        super(setupApp, 4);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[] {
            addColumn("aut_user_log", "id_cmn_log_testata", DbType.Integer())
        };
    }
}
