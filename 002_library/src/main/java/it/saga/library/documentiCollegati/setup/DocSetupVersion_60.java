/*
 * Defines setup version 60, which shares application version 1.4.148 with version 59. It inserts
 * the doc permission assegnazione.scope.role_visibility as a UtrPermessi02 row. The insert is
 * wrapped in a SetupStepDML whose getPersistedClasses names UtrPermessi02, and
 * getDependenciesVersion requires version 20 of UtrSetupApplication, so the dependency and the
 * written class are declared separately from the insert itself.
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

public class DocSetupVersion_60 extends SetupVersion implements SetupDependencyInterface {

    public DocSetupVersion_60(SetupApp app) {
        super(app, 60);
        setApplicationVersion("1.4.148");
    }

    @Override
    public SetupStep[] getSetupSteps() throws DDLException, SetupException {
        return new SetupStep[]{
                insertPermessi(DocSetupVersion_60.this)
        };
    }


    @Override
    public SetupStepForDependency[] getDependenciesVersion() {
        return new SetupStepForDependency[]{
                new SetupStepForDependency(this, new UtrSetupApplication(), 20)
        };
    }

    public SetupStepDML insertPermessi(final SetupVersion v) {

        // The text passed here is the step's description; the permission itself is built in
        // executeDML.
        return new SetupStepDML(v, "Inserimento permesso: Assegnazione agli uffici di visibilità nei ruoli") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{
                        UtrPermessi02.class
                };
            }

            @Override
            public void executeDML() throws SetupException {
                // Unlike the row in version 59, this permission passes true as its final
                // UtrPermessi02 argument.
                insert(new UtrPermessi02("doc", "assegnazione.scope.role_visibility",
                        "Assegnazione agli uffici di visibilità nei ruoli",
                        "Diritto di assegnare agli uffici dove ho la visibilità nei ruoli",
                        true));
            }
        };
    }
}
