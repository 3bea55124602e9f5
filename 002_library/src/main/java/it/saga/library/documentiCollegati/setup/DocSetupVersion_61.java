/*
 * Defines setup version 61, which inserts two doc permissions, documenti.ricerca and
 * fascicoli.ricerca, in one DML step. Each row is a UtrPermessi02 built from the module code doc,
 * a permission code, two descriptive texts and the flag false. Like the other permission versions,
 * it declares UtrPermessi02 as the persisted class and depends on version 20 of
 * UtrSetupApplication.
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

public class DocSetupVersion_61 extends SetupVersion implements SetupDependencyInterface {

    public DocSetupVersion_61(SetupApp app) {
        super(app, 61);
        setApplicationVersion("1.4.150");
    }

    @Override
    public SetupStep[] getSetupSteps() throws DDLException, SetupException {
        return new SetupStep[]{
                insertPermessi(DocSetupVersion_61.this)
        };
    }


    @Override
    public SetupStepForDependency[] getDependenciesVersion() {
        return new SetupStepForDependency[]{
                new SetupStepForDependency(this, new UtrSetupApplication(), 20)
        };
    }

    public SetupStepDML insertPermessi(final SetupVersion v) {

        // One step covers both permissions, so they are described together in this single text.
        return new SetupStepDML(v, "Inserimento permessi: Ricerca documenti e fascicoli") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{
                        UtrPermessi02.class
                };
            }

            @Override
            public void executeDML() throws SetupException {

                // The two inserts run one after the other inside the same executeDML call,
                // documents first, then fascicoli.
                insert(new UtrPermessi02("doc", "documenti.ricerca", "Documenti -> Ricerca", "Diritto di cercare i documenti",
                        false));

                // Same shape as the previous insert, differing only in code and texts; the flag
                // stays false.
                insert(new UtrPermessi02("doc", "fascicoli.ricerca", "Fascicoli -> Ricerca", "Diritto di cercare i fascicoli",
                        false));

            }
        };
    }
}
