/*
 * Declares the local business interface of the Doc/ER component, obtained through create() on
 * DocBLGDocErLocalHome and extending CdtBLGSessionBaseLocal. Every operation takes the caller's
 * AutCFGUserSession as its first argument and reports failures as SagaException. The operations
 * exchange the flows and protocol data objects (DocDACDocumenti, DocDACFascicoli,
 * ProDACProtocollo, ProDACTitolario) and Doc/ER context types.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGSessionBaseLocal;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriContatori;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;
import it.saga.pubblici.protocollo.docer.ProDocErContext;

import java.util.Map;

public interface DocBLGDocErLocal extends CdtBLGSessionBaseLocal {
    public void allineaACLDocEr(AutCFGUserSession session, DocDACDocumenti bkDocumento) throws SagaException;
    public void creaFascicoloInDocEr(AutCFGUserSession session, DocDACFascicoli bkFascicolo) throws SagaException;
    /**
     * Fascicola un documento nel fascicolo primario e nei secondari
     *
     */
    public void fascicolaDocumentoInDocEr(AutCFGUserSession session,
            DocDACDocumenti bkDocumento, DocDACFascicoli bkFascicoloPrimario, DocDACFascicoli[] bkFascicoliSecondari) throws SagaException;
    /**
     * Receives a ProDACProtocollo and returns a ProDACProtocollo.
     */
    public ProDACProtocollo protocollaInDocEr(AutCFGUserSession session,
                                              ProDACProtocollo bkProtocollo) throws SagaException;

    /**
     * Takes the document, a register chosen by hand and a client counter, and returns a
     * DocDACRegistriContatori.
     */
    public DocDACRegistriContatori registraById(AutCFGUserSession session,
                                                DocDACDocumenti bkDocumento,
                                                DocDACRegistri bkRegistroSceltoManualmente,
                                                DocDACRegistriContatori contatoreCliente) throws SagaException;

    /**
     * Takes two arrays of string key/value entries and returns a boolean; by parameter name, the
     * first is the ACL source and the second the entries to inherit.
     */
    boolean updateACLFascicoloInDocEr(AutCFGUserSession session, Map.Entry<String, String>[] inheritedFrom, Map.Entry<String, String>[] toInherit)  throws  SagaException;

    /**
     * Same parameters as fascicolaDocumentoInDocEr: a document, one primary folder and an array of
     * secondary folders.
     */
    void fascicolaDocumentoDocER(AutCFGUserSession session,
                            DocDACDocumenti bkDocumento, DocDACFascicoli bkFascicoloPrimario, DocDACFascicoli[] bkFascicoliSecondari)  throws  SagaException;

    /**
     * Shares the parameter list of fascicolaDocumentoDocER.
     */
    void fascicolaDocumentoDocERBothCase(AutCFGUserSession session,
                            DocDACDocumenti bkDocumento, DocDACFascicoli bkFascicoloPrimario, DocDACFascicoli[] bkFascicoliSecondari)  throws  SagaException;

    public void classificaDocumentoDocER(AutCFGUserSession session,
                                         DocDACDocumenti documento,
                                         ProDACTitolario classificazione) throws  SagaException;

    /**
     * Takes a Doc/ER context, a map identifier, key/value filter pairs, tags, an Integer result
     * cap and the output fields, and returns an array of DocEr.DocumentoDocEr.
     */
    DocEr.DocumentoDocEr[] searchDocumentsDocErWrapped(AutCFGUserSession session, ProDocErContext context, String guidMap, ChiaveValoreCoppia [] params, String [] tags, Integer maxResultSize, ChiaveValoreCoppia[] outFields) throws  SagaException;

    /**
     * Two overloads return rights as an Integer: this one takes an explicit ProDocErContext, the
     * next only the source name.
     */
    public Integer getUserRights(AutCFGUserSession session, ProDocErContext context, String sourceName) throws SagaException;
    public Integer getUserRights(AutCFGUserSession session, String sourceName) throws SagaException;

    /**
     * Inputs and outputs are wrapped in dedicated params and result objects instead of separate
     * arguments.
     */
    DocErMigraDocumentoInDocErResult migraDocumentoInDocER(AutCFGUserSession session, DocErMigraDocumentoInDocErParams params) throws SagaException;

    DocErMetadataBuildResult buildDocErMetadatiBase(AutCFGUserSession session, DocErMetadataBuildParams params) throws SagaException;

    /**
     * Takes a DocDACDocumenti, not a folder object, and returns a DocDACFascicoli.
     */
    DocDACFascicoli getFascicoloDocEr(AutCFGUserSession session, DocDACDocumenti fascicolo) throws SagaException;

    DocDACFascicoli getFascicoloDocErFromDocumentMetadata(AutCFGUserSession session, RepDACMetadataClassDescriptor record) throws SagaException;

    /**
     * Returns a String built from the document and its secondary folders array.
     */
    String buildFascicoliSecondari(AutCFGUserSession session, DocDACDocumenti bkDocumento, DocDACFascicoli[] fascicoliSecondari) throws SagaException;

    RepDACDocument lookForDocumentoPrincipale(AutCFGUserSession session, DocDACDocumenti bkDocumento)  throws  SagaException;
}
