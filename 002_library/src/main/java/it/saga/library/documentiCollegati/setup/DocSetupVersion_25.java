/*
 * Upgrades to version 25 (application 1.4.36) by adding two independent integer columns,
 * id_anagrafica and id_accesso, to doc_elementi. No update step fills them, and neither is altered
 * afterwards with the extra argument used for required columns in earlier versions.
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
 * 25:     - anagrafica e accesso degli elementi
 */
public class DocSetupVersion_25  extends SetupVersion {

    public DocSetupVersion_25(SetupApp setupApp)  {
        super(setupApp, 25);
        setApplicationVersion("1.4.36");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        return new SetupStep[] {
            addColumn("doc_elementi", "id_anagrafica",  DbType.Integer()),
            addColumn("doc_elementi", "id_accesso",  DbType.Integer())
        };
    }


}
