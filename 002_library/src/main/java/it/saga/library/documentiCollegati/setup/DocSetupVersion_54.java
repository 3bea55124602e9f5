/*
 * Registers setup version 54, tied to application version 1.4.133. Its single step adds a
 * Varchar(100) column named formula_renderer to the doc_tipi_documento table.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_54 extends SetupVersion {

    public DocSetupVersion_54(SetupApp app) {
        super(app, 54);
        setApplicationVersion("1.4.133");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        return new SetupStep[]{

                addColumn("doc_tipi_documento", new DbColumn("formula_renderer", DbType.Varchar(100)))

        };
    }
}
