package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGSessionBase;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;
import it.saga.pubblici.protocollo.docer.ProDocErContext;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Business logic gestione documentale specifica per DocER.
 */
public interface DocBLGDocEr extends CdtBLGSessionBase {
    /**
     * Determina se l'utente ha i permessi per visualizzare il documento in DocER.<br>
     * La logica per determinare i permessi lato DocER è diversa in base al prodotto
     * (ad esempio per il prodotto gestione documentale vengono utilizzati i livelli di visibilità
     * dei tipi di documento, mentre per il prodotto protocollo vengono utilizzati i livelli
     * di visibilità degli uffici associati al documento).
     * @param userSession la sessione utente
     * @param documento il documento di cui verificare i permessi
     * @return true se l'utente ha i permessi per visualizzare il documento
     * @throws SagaException in caso di errori
     * @throws RemoteException
     */
    public boolean userHasPermissionToViewInDocEr(AutCFGUserSession userSession, DocDACDocumenti documento) throws SagaException, RemoteException;

    /**
     * Ricerca documenti in DocER.
     * @param userSession l'utente che ha effettuato la richiesta
     * @param searchTerm il termine di ricerca full text (corrisponde al parametro con chiave MetadatoDiTesto)
     * @param searchKeys le chiavi di ricerca addizionali
     * @param returnFields i metadati da ricercare nei documenti
     * @param maxResults il numero massimo dei risultati
     * @param sortKeys i criteri di ordinamento
     * @return un array di documenti
     * @throws SagaException in caso di errori
     * @throws RemoteException
     */
    public ChiaveValoreCoppia[][] searchDocumentsDocEr(AutCFGUserSession userSession, ProDocErContext context, String searchTerm,
                                                       it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia[] searchKeys, String[] returnFields,
                                                       Integer maxResults, ChiaveValoreCoppia[] sortKeys) throws SagaException, RemoteException;
    
    /**
     * Opens a DocER session for the user; the returned string is what the login produces.
     */
    String loginDocEr(AutCFGUserSession userSession) throws SagaException, RemoteException;
    
    /**
     * Kept for existing callers; the overload below also takes the DocER context.
     */
    @Deprecated
    ChiaveValoreCoppia[] getDocumentTypesByAOO(AutCFGUserSession userSession, String codiceAoo) throws SagaException, RemoteException;
    
    /**
     * Lists the document types available for the given AOO code within the given DocER context.
     */
    ChiaveValoreCoppia[] getDocumentTypesByAOO(AutCFGUserSession userSession, ProDocErContext context, String codiceAoo) throws SagaException, RemoteException;
    
    /**
     * Kept for existing callers; the overload below also takes the DocER context.
     */
    @Deprecated
    ChiaveValoreCoppia[] getDocumentTypes(AutCFGUserSession userSession) throws SagaException, RemoteException;
    
    /**
     * Lists the document types for the given DocER context.
     */
    ChiaveValoreCoppia[] getDocumentTypes(AutCFGUserSession userSession, ProDocErContext context) throws SagaException, RemoteException;

    /**
     * Metodo richiamato quando viene creato un fascicolo
     * @param userSession
     * @param fascicolo
     */
    public void creaFascicoloInDocEr(AutCFGUserSession userSession, DocDACFascicoli fascicolo) throws  SagaException, java.rmi.RemoteException;

    /**
     * Metodo per aggiornare la ACL su DocER
     * @param userSession
     * @param aclAdded
     * @param aclRemoved
     */
    public boolean updateACLFascicoloInDocEr(AutCFGUserSession userSession, Map.Entry[] aclAdded, Map.Entry[] aclRemoved) throws SagaException, RemoteException;

    /**
     * Aggiorna la acl di un documento fisico e di tutte le copie collegate
     * come copie digitali
     * @param userSession
     * @param documento
     * @throws SagaException
     * @throws java.rmi.RemoteException
     */
    void allineaACLDocEr(AutCFGUserSession userSession, DocDACDocumenti documento) throws SagaException, java.rmi.RemoteException;


    /**
     * Finds the main repository document for a document, for instance when it is a copy or an
     * attachment.
     */
    public RepDACDocument lookForDocumentoPrincipale(AutCFGUserSession userSession, DocDACDocumenti documento) throws SagaException, java.rmi.RemoteException;
    

    /**
     * Mette in classifica un documento congruente su DocER
     * @param userSession
     * @param documento
     * @param classificazionePrincipale
     * @throws it.saga.library.messages.SagaException
     * @throws java.rmi.RemoteException
     */
    void classificaDocumentoDocER(AutCFGUserSession userSession, DocDACDocumenti documento, ProDACTitolario classificazionePrincipale) throws SagaException, java.rmi.RemoteException;
    
    /**
     * Ricerca documenti in DocER.
     * @param userSession l'utente che ha effettuato la richiesta
     * @param searchTerm il termine di ricerca full text (corrisponde al parametro con chiave MetadatoDiTesto)
     * @param returnFields i metadati da ricercare nei documenti
     * @param maxResults il numero massimo dei risultati
     * @param searchKeys le chiavi di ricerca addizionali
     * @param sortKeys i criteri di ordinamento
     * @return un array di documenti
     * @throws SagaException in caso di errori
     * @throws RemoteException
     */
    public DocEr.DocumentoDocEr[] searchDocumentsDocErWrapped(
            AutCFGUserSession userSession, ProDocErContext context, String searchTerm, ChiaveValoreCoppia[] searchKeys, 
            String[] returnFields, Integer maxResults, ChiaveValoreCoppia[] sortKeys) throws SagaException, RemoteException;
    
    /**
     * Ritorna a quale BusinessGroup Docer l'utente è stato configurato per il contesto e l'ente specificati
     * e relativo ente creatore
     * @param userSession
     * @param context
     * @return BusinessGroup di Docer 
     * @throws it.saga.library.messages.SagaException
     * @throws java.rmi.RemoteException
     */
    public Integer getUserRights(AutCFGUserSession userSession, ProDocErContext context, String codiceEnte) throws SagaException, RemoteException;

    /**
     * Ritorna a quale BusinessGroup Docer l'utente è stato configurato per la i BG Sin o Gadoc
     * @param userSession
     * @param archiveType
     * @return BusinessGroup di Docer 
     * @throws it.saga.library.messages.SagaException
     * @throws java.rmi.RemoteException
     */
    public Integer getUserRights(AutCFGUserSession userSession, String archiveType) throws SagaException, RemoteException;

    /**
     * Provvede a migrare il documento in DocER.<br>
     * <b>L'ultima repDocument del documento dovrà indicare la versione
     * da pubblicare</b>, mentre le precendeti verranno riversate come allegati.
     * @param userSession
     * @param params
     */
    public DocErMigraDocumentoInDocErResult migraDocumentoInDocER(
            AutCFGUserSession userSession,
            DocErMigraDocumentoInDocErParams params
        ) throws SagaException, RemoteException;

    /**
     * Returns the fascicolo linked in DocER to the given document.
     */
    public DocDACFascicoli getFascicoloDocEr(AutCFGUserSession userSession, DocDACDocumenti doc) throws SagaException, java.rmi.RemoteException;
    /**
     * Same as above, but it resolves the fascicolo from the document's metadata descriptor rather
     * than from the document.
     */
    public DocDACFascicoli getFascicoloDocErFromDocumentMetadata(AutCFGUserSession userSession, RepDACMetadataClassDescriptor mcd) throws SagaException, java.rmi.RemoteException;
}
