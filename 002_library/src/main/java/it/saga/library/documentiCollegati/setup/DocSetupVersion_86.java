/*
 * Setup version 86, tagged 2.0.73, creates a relation-type record through a remote step rather
 * than through SQL. aggiungiTipoCollegamento returns an anonymous SetupStepRemote. Its
 * executeRemoteStep builds a DocDACTipiRelazione and saves it through DocService.getBLGFlows()
 * with the session the step receives.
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

public class DocSetupVersion_86 extends SetupVersion {

  public DocSetupVersion_86(SetupApp setup) {
    super(setup, 86);
    setApplicationVersion("2.0.73");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    return new SetupStep[] {
        aggiungiTipoCollegamento()
    };
  }

  private SetupStepRemote aggiungiTipoCollegamento() {
    return new SetupStepRemote(this, "Nuovo tipo relazione in DocDACTipiRelazione") {
      
      @Override
      public void executeRemoteStep(AutCFGUserSession session) throws SagaException {
        // The record gets code COLL_PROT and description PROTOCOLLO. Both origin and referred type
        // use DocDACElementi.TIPO_DOCUMENTO, so the relation links a document-type element to
        // another document-type element.
        DocDACTipiRelazione rel = new DocDACTipiRelazione();
        rel.setDes("PROTOCOLLO");
        rel.setCodice("COLL_PROT");
        rel.setTipoOrigine(DocDACElementi.TIPO_DOCUMENTO);
        rel.setTipoRiferito(DocDACElementi.TIPO_DOCUMENTO);
        try {
          DocService.getBLGFlows().save(session, rel);
        } catch (RemoteException re) {
          // RemoteException is checked and is not in executeRemoteStep's throws clause, so it is
          // wrapped in a SagaException to leave the method through its declared exception type.
          throw new SagaException(re);
        }
      }
    };
  }

}
