package it.saga.library.common.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea la tabella del registro dei diagnostici (mapping CmnDACDiagnosticLog). */
public class CmnSetupVersion_01 extends SetupVersion {

    public CmnSetupVersion_01(SetupApp setupApp) {
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[] {
            executeUpdate("create sequence if not exists hibernate_sequence"),
            executeUpdate("create table if not exists cmn_diagnostic_log (pkid BIGINT not null primary key, "
                + "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT, "
                + "execution INTEGER, app_prefix VARCHAR(50), diagnostic_key VARCHAR(100), description VARCHAR(1000), "
                + "diagnostic_type INTEGER, state INTEGER, resolve INTEGER, records INTEGER, mandatory BOOLEAN, obsolete BOOLEAN)")
        };
    }
}
