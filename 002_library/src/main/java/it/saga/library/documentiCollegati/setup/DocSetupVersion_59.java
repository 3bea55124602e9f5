/*
 * Defines setup version 59, which inserts the permission doc/assegnazione_utente as one
 * UtrPermessi02 row through a DML step. The row is user-and-roles data, so the version implements
 * SetupDependencyInterface and declares a prerequisite on version 20 of UtrSetupApplication. The
 * DML step lists UtrPermessi02 as its persisted class, and executeDML performs the single insert.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupDependencyInterface;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupStepForDependency;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

public class DocSetupVersion_59 extends SetupVersion implements SetupDependencyInterface {

    public DocSetupVersion_59(SetupApp app) {
        super(app, 59);
        setApplicationVersion("1.4.148");
    }

    @Override
    public SetupStep[] getSetupSteps() throws DDLException, SetupException {
        return new SetupStep[]{
                setPermessi(DocSetupVersion_59.this)
        };
    }


    @Override
    public SetupStepForDependency[] getDependenciesVersion() {
        return new SetupStepForDependency[]{
                new SetupStepForDependency(this, new UtrSetupApplication(), 20)
        };
    }

    public SetupStepDML setPermessi(final SetupVersion v) {
        // The second constructor argument is the step's description.
        return new SetupStepDML(v, "Inserimento permesso per assegnazione ad un utente") {
            @Override
            public Class[] getPersistedClasses() {
                // UtrPermessi02 is the only class this step declares as written.
                return new Class[]{
                        UtrPermessi02.class
                };
            }

            @Override
            public void executeDML() throws SetupException {

                // The last argument is false here; versions 60 and 70 pass true for their
                // permissions.
                insert(new UtrPermessi02("doc", "assegnazione_utente",
                        "Assegnazione ad utente (senza indicare l'ufficio)",
                        "Diritto di assegnare ad un utente senza indicarne l'ufficio",
                        false));
            }
        };
    }
}
