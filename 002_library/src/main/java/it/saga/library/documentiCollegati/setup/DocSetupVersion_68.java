/*
 * Defines setup version 68, whose single remote step creates the repository metadata class
 * docer_doc_base. The same step sets it as the is-a entry of the existing class
 * docer_doc_generico. The existing descriptor is read first, changed, then sent together with the
 * new one to createOrUpdateVanillaClasses in one call. Steps are gathered in a list and turned
 * into an array by SetTools.toSetupStepArray.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.vanilla.RepVanillaUtils;
import it.saga.library.setup.SetTools;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepRemote;
import it.saga.library.setup.SetupVersion;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocSetupVersion_68 extends SetupVersion {

    public DocSetupVersion_68(SetupApp app) {
        super(app, 68);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException {

        // With one step added, the converted result is a one-element array.
        List<SetupStep> steps = new ArrayList<SetupStep>();
        steps.add(buildDocErMetaClass());

        return SetTools.toSetupStepArray(steps);


    }

    private SetupStepRemote buildDocErMetaClass() {
        return new SetupStepRemote(this) {

            @Override
            public void executeRemoteStep(AutCFGUserSession au) throws SagaException {

                try {
                    // The new class is described here with a name, a text and a null third
                    // argument; nothing is stored until the call below.
                    RepDACMetadataClassDescriptor docerDoc = new RepDACMetadataClassDescriptor("docer_doc_base", "Informazioni documento base per DocEr", null);

                    // Fetches the current descriptor of docer_doc_generico, so it is written back
                    // with only its is-a list changed by this code.
                    RepDACMetadataClassDescriptor docerDocGen = RepUtils.getBLG().getDocumentClassByClassName(au, "docer_doc_generico");
                    // The list passed holds only docer_doc_base, the class created in this same
                    // step.
                    docerDocGen.setIsAList(CmnUtils.asList("docer_doc_base"));

                    // The new base class comes first in the array, ahead of the class that names
                    // it in its is-a list.
                    RepDACMetadataClassDescriptor[] metaDoc = {
                            docerDoc,
                            docerDocGen
                    };

                    RepVanillaUtils.getBLG().createOrUpdateVanillaClasses(au, metaDoc, null);

                } catch (RemoteException e) {
                    throw new SagaException(e);
                }
            }

        };
    }

}
