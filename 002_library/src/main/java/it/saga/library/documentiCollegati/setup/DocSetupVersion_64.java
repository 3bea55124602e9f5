/*
 * Defines setup version 64, whose only step updates the configuration resource named AsposeWords
 * with the jar path lib/aspose-words.jar.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCFGUpdateSicrawebResource;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_64 extends SetupVersion {

    public DocSetupVersion_64(SetupApp app) {
        // Unlike versions 54 to 63, no application version is set here.
        super(app, 64);
    }

    @Override
    public SetupStep[] getSetupSteps() {
        return new SetupStep[]{
                new SetupStepCFGUpdateSicrawebResource(this, "AsposeWords", new String[]{"lib/aspose-words.jar"})
        };
    }
}
