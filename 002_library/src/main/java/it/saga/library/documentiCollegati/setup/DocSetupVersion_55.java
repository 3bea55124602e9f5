/*
 * Registers setup version 55, tied to application version 1.4.134. Its only step adds an integer
 * column named flg_escludi_ctl_num to the doc_elementi table.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_55 extends SetupVersion {

    public DocSetupVersion_55(SetupApp app) {
        // The number passed to super matches the suffix of the class name.
        super(app, 55);
        setApplicationVersion("1.4.134");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        return new SetupStep[]{

                addColumn("doc_elementi", new DbColumn("flg_escludi_ctl_num", DbType.Integer()))

        };
    }
}
