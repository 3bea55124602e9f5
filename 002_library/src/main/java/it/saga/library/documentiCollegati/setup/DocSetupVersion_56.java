/*
 * Registers setup version 56. Its single step adds an integer column flg_protocollazione to the
 * doc_tipi_documento table.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_56 extends SetupVersion {

    public DocSetupVersion_56(SetupApp app) {
        super(app, 56);
        // Version 57 declares this same application version 1.4.144, so the two setup versions
        // share it.
        setApplicationVersion("1.4.144");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        return new SetupStep[]{

                addColumn("doc_tipi_documento", new DbColumn("flg_protocollazione", DbType.Integer()))

        };
    }
}
