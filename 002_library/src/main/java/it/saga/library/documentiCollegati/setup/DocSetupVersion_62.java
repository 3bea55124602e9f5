/*
 * Defines setup version 62, which inserts two doc permissions, repertori.ricerca and
 * documenti.gestione.annullamento, in a single DML step. Both UtrPermessi02 rows pass false as
 * their final flag. The version depends on version 20 of UtrSetupApplication and declares
 * UtrPermessi02 as the only class written. The step description names both permissions, since they
 * are inserted together.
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

public class DocSetupVersion_62 extends SetupVersion implements SetupDependencyInterface {

    public DocSetupVersion_62(SetupApp app) {
        super(app, 62);
        setApplicationVersion("1.4.151");
    }

    @Override
    public SetupStep[] getSetupSteps() throws DDLException, SetupException {
        return new SetupStep[]{
                insertPermessi(DocSetupVersion_62.this)
        };
    }


    @Override
    public SetupStepForDependency[] getDependenciesVersion() {
        // Same prerequisite as versions 59 to 61: UtrSetupApplication at version 20.
        return new SetupStepForDependency[]{
                new SetupStepForDependency(this, new UtrSetupApplication(), 20)
        };
    }

    public SetupStepDML insertPermessi(final SetupVersion v) {

        return new SetupStepDML(v, "Inserimento permessi: Ricerca e gestione annullamento/modifica repertori") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{
                        UtrPermessi02.class
                };
            }

            @Override
            public void executeDML() throws SetupException {
                // Inserted first, with its whole argument list on one line; the flag is false.
                insert(new UtrPermessi02("doc", "repertori.ricerca", "Repertori -> Ricerca", "Diritto di cercare i repertori", false));
                // Second insert in the same executeDML call, again with the flag false.
                insert(new UtrPermessi02("doc", "documenti.gestione.annullamento",
                        "Documenti -> Gestione annullamento/modifica", "Diritto di gestire annullamenti/modifiche",
                        false));
            }
        };
    }
}
