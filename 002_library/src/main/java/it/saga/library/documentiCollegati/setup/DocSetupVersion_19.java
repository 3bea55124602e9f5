/*
 * Upgrades to version 19 (application 1.4.10) with a single step that alters
 * doc_coll_details.logical_id to a varchar of length 200. No extra argument is passed to
 * alterColumn here.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Versione di setup per il componente principale
 * 19:     - correzioni flussi
 */
public class DocSetupVersion_19  extends SetupVersion {

    public DocSetupVersion_19(SetupApp setupApp)  {
        super(setupApp, 19);
        setApplicationVersion("1.4.10");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        return new SetupStep[] {
            alterColumn("doc_coll_details", "logical_id", DbType.Varchar(200))
        };
    }

}
