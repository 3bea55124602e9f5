/*
 * Registers setup version 69, whose single step alters the existing note column of
 * doc_assegnazioni to Varchar(500). It uses alterColumn because the column is changed, not added.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_69 extends SetupVersion {

    public DocSetupVersion_69(SetupApp app) {
        super(app, 69);
        setApplicationVersion("1.4.187");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        return new SetupStep[]{
                alterColumn("doc_assegnazioni", new DbColumn("note", DbType.Varchar(500)))
        };
    }
}
