/*
 * Version 1 of the dsg schema: creates the id sequence, the timestamp-service accounts table and a
 * unique index on its codice column.
 */
package it.saga.library.digitalsignature.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea la tabella dei servizi di marcatura temporale. */
public class DsgSetupVersion_01 extends SetupVersion {

    public DsgSetupVersion_01(SetupApp setupApp) {
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // Every statement uses "if not exists", so rerunning on a database that already has these
        // objects leaves them as they are; the unique index stops two accounts from sharing a
        // codice.
        return new SetupStep[] {
            executeUpdate("create sequence if not exists hibernate_sequence"),
            executeUpdate("create table if not exists dsg_timestamp_accounts (pkid BIGINT not null primary key, codice VARCHAR(50), "
                + "des VARCHAR(200), url VARCHAR(500), username VARCHAR(100), password VARCHAR(100), flg_cessato INTEGER)"),
            executeUpdate("create unique index if not exists dsg_timestamp_accounts_cod_idx on dsg_timestamp_accounts (codice)")
        };
    }
}
