/*
 * Registers setup version 63, whose two steps add the Varchar(2000) columns oggetto2 and oggetto3
 * to the doc_elementi table.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_63 extends SetupVersion {

    public DocSetupVersion_63(SetupApp app) {
        super(app, 63);
        // Application version 1.4.152 follows the 1.4.151 set by version 62.
        setApplicationVersion("1.4.152");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        return new SetupStep[]{

                addColumn("doc_elementi", new DbColumn("oggetto2", DbType.Varchar(2000))),
                addColumn("doc_elementi", new DbColumn("oggetto3", DbType.Varchar(2000)))

        };
    }
}
