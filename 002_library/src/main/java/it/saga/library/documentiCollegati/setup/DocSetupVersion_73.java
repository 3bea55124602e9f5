/*
 * Setup version 73, tagged 1.4.194, adds a varchar plugin column of length 200 to
 * doc_elementi_liste.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_73 extends SetupVersion {

    public DocSetupVersion_73(SetupApp setup) {
        super(setup, 73);
        setApplicationVersion("1.4.194");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // The single addColumn step uses the name-and-type form rather than building a DbColumn
        // first.
        return new SetupStep[]{
                addColumn("doc_elementi_liste", "plugin", DbType.Varchar(200))
        };
    }
}
