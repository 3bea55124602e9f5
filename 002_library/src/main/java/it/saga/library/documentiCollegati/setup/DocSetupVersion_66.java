/*
 * Defines setup version 66, which first updates the AsposePdf configuration resource with five jar
 * paths under lib/aspose. It then adds lib/aspose as a server-side path.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepCFGAddPathServerSide;
import it.saga.library.setup.SetupStepCFGUpdateSicrawebResource;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_66 extends SetupVersion {

    public DocSetupVersion_66(SetupApp app) {
        super(app, 66);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {
        // The jars listed for AsposePdf all sit in lib/aspose, the same directory the second step
        // adds. The second step's trailing argument is 0.
        return new SetupStep[]{

                new SetupStepCFGUpdateSicrawebResource(this, "AsposePdf", new String[]{
                        "lib/aspose/aspose-pdf-internal.jar",
                        "lib/aspose/aspose-pdf-api.jar",
                        "lib/aspose/aspose-pdf-insane-B.jar",
                        "lib/aspose/aspose-pdf-insane-A.jar",
                        "lib/aspose/aspose-pdf-engine.jar"}),

                new SetupStepCFGAddPathServerSide(this, "lib/aspose", 0)


        };
    }
}
