package it.saga.library.workflow.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Versione del setup del workflow consolidata nella versione 1 (nessun passo).
 */
public class WkfSetupVersionConsolidated extends SetupVersion {
    public WkfSetupVersionConsolidated(SetupApp app, int version) {
        super(app, Integer.valueOf(version));
    }

    /**
     * One step that does nothing. It keeps the version number in the sequence without touching the
     * schema.
     */
    public SetupStep[] getSetupSteps() {
        return new SetupStep[] { stepMakeNothing() };
    }
}
