/*
 * Version 1 of the "sec" setup: a single step that creates sec_key_ring_record with audit columns,
 * check_sum, owner and data reference.
 */
package it.saga.library.security.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea la tabella dei portachiavi (mapping SecDACKeyRingRecord; il contenuto sta in cmn_long_string). */
public class SecSetupVersion_01 extends SetupVersion {

    public SecSetupVersion_01(SetupApp setupApp) {
        // Version number 1, the value SecSetupApplication reports as current.
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // "if not exists" lets the step run again on a database that already has the table.
        return new SetupStep[] {
            executeUpdate("create table if not exists sec_key_ring_record (pkid BIGINT not null primary key, "
                + "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT, "
                + "check_sum BIGINT, id_owner BIGINT, id_data BIGINT)")
        };
    }
}
