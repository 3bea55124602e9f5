/*
 * Defines setup version 57, whose single step is remote rather than DDL. When run, it builds a
 * relation type coded #LINK, described as COLLEGAMENTO, with document as both origin and
 * referenced element type. It saves that type through the flows business object from DocService,
 * using the session handed in by SetupStepRemote.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.ddl.DDLException;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.messages.SagaException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepRemote;
import it.saga.library.setup.SetupVersion;

import java.rmi.RemoteException;

public class DocSetupVersion_57 extends SetupVersion {

    public DocSetupVersion_57(SetupApp setup) {
        super(setup, 57);
        setApplicationVersion("1.4.144");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
                aggiungiTipoCollegamento()
        };
    }

    /**
     * Only builds the step; nothing is saved until the setup framework calls executeRemoteStep.
     */
    private SetupStepRemote aggiungiTipoCollegamento() {
        return new SetupStepRemote(this) {
            @Override
            public void executeRemoteStep(AutCFGUserSession userSession) throws SagaException {
                DocDACTipiRelazione tipo = new DocDACTipiRelazione();
                tipo.setDes("COLLEGAMENTO");
                tipo.setCodice("#LINK");
                // Origin and referenced types are both TIPO_DOCUMENTO, so this relation links a
                // document to a document.
                tipo.setTipoOrigine(DocDACElementi.TIPO_DOCUMENTO);
                tipo.setTipoRiferito(DocDACElementi.TIPO_DOCUMENTO);
                try {
                    DocService.getBLGFlows().save(userSession, tipo);
                } catch (RemoteException ex) {
                    throw new SagaException(ex);
                }
            }
        };
    }

}
