/*
 * Abstract contract for a document-management back end. It covers folder creation and update;
 * document creation, update and deletion; assignment; protocol registration, which returns a
 * ProDACProtocollo; and filing a document into a folder. The driver bean constructs each
 * implementation per request with a user session and a local flows bean, so these methods take
 * only the data objects.
 */
package it.saga.library.gestioneDocumentale.driver;

import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;

public abstract class DocFlowsServerDriver {

    public abstract DocDACFascicoli creaFascicolo(DocDACFascicoli dacFas) throws SagaException;

    public abstract DocDACFascicoli aggiornaFascicolo(DocDACFascicoli dacFas) throws SagaException;

    public abstract DocDACDocumenti creaDocumento(DocDACDocumenti dacDoc) throws SagaException;

    public abstract DocDACDocumenti aggiornaDocumento(DocDACDocumenti dacDoc) throws SagaException;

    public abstract DocDACDocumenti eliminaDocumento(DocDACDocumenti dacDoc) throws SagaException;

    public abstract DocAssegnazioneResult assegnazione(DocAssegnazioneParams assParams) throws SagaException;

    public abstract ProDACProtocollo protocollazione(DocDACDocumenti dacDoc) throws SagaException;

    public abstract DocFascicolazioneResult fascicolazione(DocFascicolazioneParams fasParams) throws SagaException;

}
