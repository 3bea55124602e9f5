package it.saga.library.repository.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;

/** Registers the ACL permits of the documents of the default (vanilla) library: view and modify. */
public class RepSetupVersion_02 extends SetupVersion {

    public RepSetupVersion_02(SetupApp setupApp) {
        super(setupApp, 2);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        return new SetupStep[] {new SetupStepDML(this, "Permessi ACL dei documenti") {
            public Class[] getPersistedClasses() {
                return new Class[] {UtrPermessi02.class};
            }

            public void executeDML() throws SetupException {
                insert(new UtrPermessi02("rep", "vanilla_driver.doc_view", "Visualizzazione documento", null, UtrDACPermessi.TIPO_PERMESSO_ACL));
                insert(new UtrPermessi02("rep", "vanilla_driver.doc_modify", "Modifica documento", null, UtrDACPermessi.TIPO_PERMESSO_ACL));
            }
        }};
    }
}
