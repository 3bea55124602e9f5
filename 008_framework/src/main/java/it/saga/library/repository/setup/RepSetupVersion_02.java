/*
 * Adds version 2 of the repository setup: a single DML step that inserts three permission rows for
 * the module code "rep", the same code RepSetupApplication passes as its name.
 * getDependenciesVersion ties this version to the users and roles setup, so those rows have their
 * table available.
 */
package it.saga.library.repository.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupDependencyInterface;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupStepForDependency;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

/** Registers the permissions of the documents of the default (vanilla) library: view, modify, change the ACL. */
public class RepSetupVersion_02 extends SetupVersion implements SetupDependencyInterface {

    public RepSetupVersion_02(SetupApp setupApp) {
        super(setupApp, 2);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // A single step; the permissions are written as UtrPermessi02 entities rather than as SQL
        // text.
        return new SetupStep[] {insertPermessi()};
    }

    /** The permission rows go into a table of the users and roles setup. */
    public SetupStepForDependency[] getDependenciesVersion() {
        // A new UtrSetupApplication is built only to name the setup this version depends on,
        // paired with the value 20.
        return new SetupStepForDependency[] {new SetupStepForDependency(this, new UtrSetupApplication(), 20)};
    }

    private SetupStep insertPermessi() {
        return new SetupStepDML(this, "Inserimento permessi dei documenti del repository") {
            @Override
            public Class[] getPersistedClasses() {
                // Lists the one entity class the step persists, the class executeDML inserts.
                return new Class[] {UtrPermessi02.class};
            }

            @Override
            public void executeDML() throws SetupException {
                // The first two rows carry the type TIPO_PERMESSO_ACL.
                insert(new UtrPermessi02("rep", "vanilla_driver.doc_view", "Visualizzazione documento",
                        "Diritto di vedere il documento", UtrDACPermessi.TIPO_PERMESSO_ACL));
                insert(new UtrPermessi02("rep", "vanilla_driver.doc_modify", "Modifica documento",
                        "Diritto di modificare il documento", UtrDACPermessi.TIPO_PERMESSO_ACL));
                // Unlike the two rows above, this one is built with the four-argument constructor
                // and passes no permission type.
                insert(new UtrPermessi02("rep", "vanilla_driver.can_change_acl", "Modifica ACL dei documenti",
                        "Diritto di cambiare le ACL dei documenti"));
            }
        };
    }
}
