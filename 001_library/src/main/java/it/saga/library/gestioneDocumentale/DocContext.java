package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.documentiCollegati.DocFRMCollegati;
import it.saga.library.documentiCollegati.stampa_copia.DocFRMStampaCopia;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProUtil;

/**
 * Variabili di contesto per la gestione dei permessi
 *
 */
public class DocContext
{
    private static final Log log = Log.getLog(DocContext.class);
    private DocContext()
    {
    }
    /** 
     * Key per i verificare i permessi all'accesso del documento
     */
    public static final String EXCLUDE_REP_PERMISSION_CHECKS = "exclude_permission_checks";
    
    /** setta il valore di exclude_permission_checks
     * @param frm il frame su cui settare i valori
     * @param excludePermissionChecks TRUE per escludere i controlli sulla ACL
     */
    public static void putExcludeRepPermissionChecksToContext(
            BsfFRMBaseInternalFrame frm, Boolean excludePermissionChecks)
    {
        // The value goes into the frame's local context. The read side uses getContextValue, which
        // is a different lookup.
        frm.putInLocalContext(EXCLUDE_REP_PERMISSION_CHECKS, excludePermissionChecks);
    }
    /**
     * @param frm il frame da cui leggere il valore
     * @return TRUE se si vuole escludere il controllo sui permessi dell'acl
     */
    public static boolean isExcludeRepPermissionChecks(
            BsfFRMBaseInternalFrame frm)
    {
        // A null frame counts as "do not exclude", so permissions are checked.
        if(frm == null)
            return false;
        
        // The context value must be a Boolean or null. Any other type stored under this key makes
        // the cast fail.
        Boolean excludePermissionChecks = (Boolean) frm.getContextValue(EXCLUDE_REP_PERMISSION_CHECKS);
        return excludePermissionChecks != null && excludePermissionChecks.booleanValue() == true;
    }
    /**
     * @param doc il documento che deve essere controllata la ACL
     * @return calcola se bisogna verificare i permessi acl del documento <code>doc</code>
     * @throws SagaException
     */
    public static boolean isExcludeRepPermissionChecks(RepDACDocument doc, DocDACDocumenti documento)throws SagaException
    {
        // There is no frame here, so only the document and its folder are used and the context
        // flag is never consulted.
        return isExcludeRepPermissionChecks(null,doc, documento);
    }
    /**
     * @param parent 
     * @param doc il documento
     * @return calcola se bisogna verificare i permessi acl del documento <code>doc</code>
     * @throws SagaException
     */
    public static boolean isExcludeRepPermissionChecks(BsfFRMBaseInternalFrame parent, RepDACDocument doc, DocDACDocumenti documento)throws SagaException
    {
        // controllo la configurazione sul contesto
        boolean excludePermissions = isExcludeRepPermissionChecks(parent);
        if(excludePermissions && log.isTraceEnabled())
        {
            log.trace("DocContext: escludo i controlli sui permessi");
        }
        if(!excludePermissions)
        {
            // controllo la configurazione di EREDITA_ACL_FASCICOLO
            // controllo i permessi su di un RepDocument
            boolean userHasRights = userHasPermissionToViewRepDocument(doc);
            // The folder is consulted only when the user cannot view the document and ACL
            // inheritance from the folder is enabled in the configuration. Otherwise the document
            // check decides on its own.
            if(!userHasRights && DocFlowsConfig.getConfig().isEreditaAclFascicolo())
            {
                // se abilitata l'ereditarieta' la prendo dal fascicolo
                // la cerco dal documento e poi nel contesto del frame
                // -> potrebbe esserci il protocollo con il suo fascicolo dcoumentale
                DocDACFascicoli fascicolo = lookForFascicoloContenitoreByDocument(documento);
                if(fascicolo == null)
                {
                    fascicolo = lookForFascicoloContenitoreByParent(parent);
                }
                // A folder without an ACL grants nothing here, even when one is found.
                if(fascicolo != null && fascicolo.getIdAcl() != null)
                {
                    // controllo se l'utente puo' visualizzare il fascicoli
                    boolean viewFascicolo = DocPermessi.userHasPermissionToView(fascicolo);
                    if(viewFascicolo)
                    {
                        if(log.isDebugEnabled())
                        {
                            log.debug("forzo l'esclusione del controllo acl perche' " +
                                    "l'utente ha il permesso di visualizzare il fascicolo");
                        }
                        excludePermissions = true;
                    }
                }
            }
        }
        return excludePermissions;
    }
    /**
     * Returns true when extraction succeeds and false only for the recognised permission error.
     * Any other SagaException reaches the caller unchanged.
     */
    private static boolean userHasPermissionToViewRepDocument(RepDACDocument doc) throws SagaException
    {
        boolean userHasNotRights = false;
        try
        {
            // controlla i permessi su di un documento
            DocUtils.docExtractAndFillContent(doc, true);
        }catch(SagaException se)
        {
            // controllo che l'eccezione sia stava generata a causa dei permessi
            if(se.getMessageContainer().getMessagesCount() == 3)
            {
                MsgDACMessage m =se.getMessageContainer().getMessages().get(1);
                if(log.isTraceEnabled())
                {
                    log.trace("key: "+m.getResourceKey());
                }
                if("userHasNotRights_extract".equals(m.getResourceKey()))
                {
                    userHasNotRights = true;
                }
            }
            if(!userHasNotRights)
            {
                // e' stata genereta una eccezione per un altro motivo
                throw se;
            }
        }
        return !userHasNotRights;
    }
    /**
     * cerca il protocollo a partire dal <tt>parent</tt>; se il parent e' una
     * stampa copia o un frame dei collegati si parte dal frame modale proprietario.
     * 
     * @param parent 
     * @return null se <tt>parent</tt> e' null o se il protocollo non viene trovato
     */
    private static ProDACProtocollo lookForProtocolloByParent(BsfFRMBaseInternalFrame parent)
    {
        if(parent == null)
            return null;
        // The two frame types are checked in sequence. A print-copy frame is first replaced by its
        // modal owner, and if that owner is itself a linked-documents frame it is replaced again
        // by its own owner.
        if(parent instanceof DocFRMStampaCopia)
        {
            BsfFRMBaseInternalFrame ownerFrm = parent.getOwnerModalFrame();
            if(log.isTraceEnabled())
            {
                log.trace("DocFRMStampaCopia ownerFrm=" + ownerFrm);
            }
            if(ownerFrm != null)
            {
                parent = ownerFrm;
            }
        }
        if(parent instanceof DocFRMCollegati)
        {
            BsfFRMBaseInternalFrame ownerFrm = parent.getOwnerModalFrame();
            if(log.isTraceEnabled())
            {
                log.trace("DocFRMCollegati ownerFrm=" + ownerFrm);
            }
            if(ownerFrm != null)
            {
                parent = ownerFrm;
            }
        }
        return ProUtil.lookForProtocolloByParent(parent);
    }
    /**
     * cerca il fascicolo contenitore tramite il protocollo trovato a partire dal parent
     * @param parent
     * @return il fascicolo contenitore, null se non trovato
     */
    private static DocDACFascicoli lookForFascicoloContenitoreByParent(BsfFRMBaseInternalFrame parent)
    {
        ProDACProtocollo prot = lookForProtocolloByParent(parent);
        if(prot != null)
        {
            // When the protocol has no document folder selected, the folder of its document
            // element is used instead. Otherwise the selected folder is returned, or null if there
            // is none.
            if(!prot.isSelFascicoloDocumentale())
            {
                System.out.println("fascicolo non caricato nel protocollo -> uso l'elemento documentale");
                return prot.getElementoDocumentale().getFascicolo();
            }else if(prot.getFascicoloDocumentale() != null)
            {
                return prot.getFascicoloDocumentale();
            }
        }
        return null;
    }
    private static DocDACFascicoli lookForFascicoloContenitoreByDocument(DocDACDocumenti documento)
    {
        if(documento == null)
            return null;
        if(documento.getProtocollo() != null)
        {
            // This mirrors the by-parent rule: without a selected document folder the document's
            // own folder is used, otherwise the protocol's folder is used. With no protocol the
            // document's folder is returned directly.
            if(!documento.getProtocollo().isSelFascicoloDocumentale())
            {
                System.out.println("fascicolo non caricato nel protocollo -> uso l'elemento documentale");
                return documento.getFascicolo();
            }
            return documento.getProtocollo().getFascicoloDocumentale();
        }
        return documento.getFascicolo();
    }
}
