/*
 * Defines setup version 67, whose only step removes the entry
 * it.saga.library.documentiCollegati.core.jar from the configuration resources.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCFGRemoveFromSicrawebResource;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_67 extends SetupVersion {

    public DocSetupVersion_67(SetupApp app) {
        // As in versions 64 to 66 and 68, no application version is set.
        super(app, 67);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        return new SetupStep[]{

                new SetupStepCFGRemoveFromSicrawebResource(this, new String[]{"it.saga.library.documentiCollegati.core.jar"})

        };
    }
}
