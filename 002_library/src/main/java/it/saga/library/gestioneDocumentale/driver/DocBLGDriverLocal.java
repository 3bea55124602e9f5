/*
 * Local EJB view of the driver bean that exposes only folder creation and update, assignment and
 * filing. The bean's folder import methods and its PITre authentication test cannot be reached
 * through this interface. Each method takes the caller's user session as an explicit argument.
 */
package it.saga.library.gestioneDocumentale.driver;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGSessionLocal;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.messages.SagaException;

public interface DocBLGDriverLocal extends CdtBLGSessionLocal {

    public DocDACFascicoli creaFascicolo(AutCFGUserSession ses, DocDACFascicoli dacFas) throws SagaException;
    public DocDACFascicoli aggiornaFascicolo(AutCFGUserSession ses, DocDACFascicoli dacFas) throws SagaException;
    public DocAssegnazioneResult assegnazione(AutCFGUserSession ses, DocAssegnazioneParams assParams) throws SagaException;
    public DocFascicolazioneResult fascicolazione(AutCFGUserSession ses, DocFascicolazioneParams fasParams) throws SagaException;

}
