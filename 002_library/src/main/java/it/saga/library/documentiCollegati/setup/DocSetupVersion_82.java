/*
 * Setup version 82, tagged 2.0.61, adds a varchar codice_integrazione column of length 20 to
 * doc_elementi in a single addColumn step.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_82 extends SetupVersion {

    public DocSetupVersion_82(SetupApp setup) {
        super(setup, 82);
        setApplicationVersion("2.0.61");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // The name-and-type overload of addColumn is used, without an explicit DbColumn.
        return new SetupStep[]{
                addColumn("doc_elementi", "codice_integrazione", DbType.Varchar(20))
        };
    }

}
