package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.esb.WkfESBMessage;
import it.saga.library.workflow.esb.WkfESBMessageSet;
import it.saga.library.workflow.esb.WkfESBUtils;
import it.saga.library.workflow.esb.misc.WkfESBPublishParams;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Builds and publishes service-bus notifications for document elements and list entries on the
 * DOC_FLOWS channel.
 */
public class DocFlowsESB {

    private static final Log log = Log.getLog(DocFlowsESB.class);
    public static final String DOC_FLOWS = "sicraweb.doc";
    public static final String DOC_ELEMENTO = DOC_FLOWS + ".elemento";
    public static final String DOC_ELEMENTO_LISTA = DOC_FLOWS + ".elemento_lista";
    public static final String SYSTEM_NOTIFICATION_ENTITY_UPDATE = "system.notification.entity.update";
    public static final String SYSTEM_NOTIFICATION_ACL_UPDATE = "system.notification.acl.update";
    public static final String JS_KEY_ID_REP_DOCUMENT = "id_rep_document";
    public static final String JS_KEY_ID_ELEMENTO = "id_elemento";

    @Deprecated
    public static WkfESBMessage buildESBMessageAclUpdate(DocDACElementi elemento) throws SagaException {
        // A null session skips the type lookup in the three-argument overload, but a later query
        // may still be issued with a null session.
        return buildESBMessageAclUpdate(null, elemento);
    }//buildESBMessageAclUpdate

    /**
     * wrapper di {@link #buildESBMessageAclUpdate(AutCFGUserSession, DocDACElementi, String)}
     * passanto come parametro il default <i>doc</i> per specificare l'app_prefix
     * @param session 
     * @param elemento
     * @return
     * @throws SagaException 
     */
    public static WkfESBMessage buildESBMessageAclUpdate(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        return buildESBMessageAclUpdate(session, elemento, "doc");
    }//buildESBMessageAclUpdate

    /**
     * costruisce il messaggio da inviare al BUS nel caso di 
     * cambio ACL per il passato elemento
     * @param session
     * @param elemento
     * @return
     * @throws it.saga.library.messages.SagaException
     */
    public static WkfESBMessage buildESBMessageAclUpdate(AutCFGUserSession session, DocDACElementi elemento, String appPrefix) throws SagaException {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put(JS_KEY_ID_ELEMENTO, elemento.getPkid());
            Integer tipoElemento = elemento.getTipo();
            // The type is queried only when it cannot be inferred from the subclass and the
            // element already has a key; without a session no query runs and the type stays null.
            if (session != null && !(elemento instanceof DocDACDocumenti) && !(elemento instanceof DocDACFascicoli) && tipoElemento == null && elemento.getPkid() != null) {
                tipoElemento = (Integer) DocService.getBLGFlows().readCollection(session,
                                "select e.class from DocDACElementi e where e.pkid = ?", new Object[]{elemento.getPkid()})
                        .getFirstItem();
            }//if
            if (log.isTraceEnabled()) {
                log.trace("tipo elemento = " + tipoElemento);
            }//if
            if (log.isTraceEnabled()) {
                log.trace("classe elemento = " + elemento.getClass().getName());
            }//if
            // A fascicolo is recognised by class or by type code, so a plain DocDACElementi loaded
            // with its type still gets the specific identifier.
            boolean isFascicolo = elemento instanceof DocDACFascicoli || DocDACElementi.TIPO_FASCICOLO.equals(tipoElemento);
            boolean isDocumento = elemento instanceof DocDACDocumenti || DocDACElementi.TIPO_DOCUMENTO.equals(tipoElemento);
            if (isFascicolo) {
                jobj.put("id_fascicolo", elemento.getPkid());
            } else if (isDocumento) {
                jobj.put("id_documento", elemento.getPkid());
            }//if
            if (elemento.getProtocollo() != null) {
                jobj.put("id_protocollo", elemento.getProtocollo().getPkid());
            }//if
            if (elemento.getHandlerClassName() != null) {
                jobj.put("handler_class_name", elemento.getHandlerClassName());
            }//if
            if (elemento.getHandlerId() != null) {
                jobj.put("handler_id", elemento.getHandlerId());
            }//if
            jobj.put("id_acl", elemento.getIdAcl());

            // The passed prefix only matters for a fascicolo: documents always get "pro", and any
            // other element always gets "doc", even if "pro" was passed.
            if (isDocumento || (isFascicolo && (elemento.isSkipDocErIntegration() || "pro".equals(appPrefix)))) {
                appPrefix = "pro";
            } else {
                appPrefix = "doc";
            }//if - else
            if (log.isTraceEnabled()) {
                log.trace("app_prefix = " + appPrefix);
            }//if
            jobj.put("app_prefix", appPrefix);
            // Marks the message with a Doc/ER provider context so receivers can tell it came from
            // that integration.
            if (elemento.isSkipDocErCalling()) {
                if (log.isDebugEnabled()) {
                    log.debug("contesto provider docer");
                }//if
                jobj.put("context", "#provider_docer#");
            }//if
            String codiceAoo = null;
            // Reads the AOO code from the entity when it is loaded, otherwise queries it by pkid,
            // which also runs when session is null.
            if (CdtUtils.isInitializedAndNotNull(elemento.getAoo())) {
                codiceAoo = elemento.getAoo().getCodiceAoo();
            } else {
                codiceAoo = (String) DocService.getBLGFlows().readCollection(session,
                                "select e.aoo.codiceAoo from DocDACElementi e where e.pkid = ?", new Object[]{elemento.getPkid()})
                        .getFirstItem();
            }//if - else
            if (codiceAoo != null) {
                jobj.put("cod_aoo", codiceAoo);
            }//if
            // The message carries two classes, the element class and the ACL-update notification,
            // so subscribers to either receive it.
            return new WkfESBMessage(new String[]{DOC_ELEMENTO, SYSTEM_NOTIFICATION_ACL_UPDATE}, jobj);
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        } catch (JSONException ex) {
            throw MsgUtils.toSagaException(ex);
        }//try-catch
    }//buildESBMessageAclUpdate

    /**
     * effettua la pubblicazione nel canale DOC_FLOWS del messaggio
     * passato come parametro; la sessione &egrave; usata solo per invocare il BLG {@link WkfESBUtils}
     * @param session
     * @param esbMessage
     * @throws it.saga.library.messages.SagaException
     */
    public static void publish(AutCFGUserSession session, WkfESBMessage esbMessage) throws SagaException {
        publish(session, CmnUtils.asList(esbMessage));
    }//publish

    /**
     * effettua la pubblicazione di tutti i messaggi passati nel canale DOC_FLOWS;
     * la sessione &egrave; usata solo per invocare il BLG {@link WkfESBUtils}
     * @param session
     * @param esbMessages
     * @throws it.saga.library.messages.SagaException
     */
    public static void publish(AutCFGUserSession session, List<WkfESBMessage> esbMessages) throws SagaException {
        // An empty list publishes nothing and only logs a warning; a null list throws
        // NullPointerException.
        if (!esbMessages.isEmpty()) {
            try {
                if (log.isTraceEnabled()) {
                    log.trace("inoltro una notifica inviando " + esbMessages.size() + " messaggi nel BUS");
                }//if
                // All messages go out as one grouped set, published in singleton spreading mode.
                WkfESBUtils.getBLG().publish(session, new WkfESBPublishParams(DOC_FLOWS, "Gestione Documentale", WkfESBPublishParams.Spreading.SINGLETON, WkfESBPublishParams.Grouping.GROUPED, new WkfESBMessageSet(esbMessages.toArray(new WkfESBMessage[esbMessages.size()]))));
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }//try-catch
        } else {
            log.warn("e' stato invocato il metodo publish con 0 messaggi");
            if (log.isTraceEnabled()) {
                // At trace level, prints a stack trace to show which caller published an empty
                // list.
                new Exception("Fittizia").printStackTrace();
            }//if
        }//if - else
    }//publish

    /**
     * restituisce la stringa della classe del messaggio ESB specifica
     * per l'azione passata sulla lista
     * @param azione
     * @return
     */
    public static String getElementoListaAzioneClass(String azione) {
        // For example, azione "x" gives "doc.elementi_liste.x"; a null azione gives
        // "doc.elementi_liste.null".
        return "doc.elementi_liste." + azione;
    }//getElementoListaAzioneClass

    /**
     * restituisce la stringa della classe del messaggio ESB specifica
     * per l'azione passata e per il todo con l'UID specificato
     * @param azione
     * @return
     */
    public static String getElementoListaAzioneTodoClass(String azione, String todoUID) {
        return getElementoListaAzioneClass(azione) + ".todouid." + todoUID;
    }//getElementoListaAzioneTodoClass

    public static WkfESBMessage buildESBMessageElementoListaUpdate(AutCFGUserSession session, DocDACElementiListe eleLista) throws SagaException {
        try {
            JSONObject jobj = new JSONObject();
            if (eleLista.getElemento() != null) {
                jobj.put(JS_KEY_ID_ELEMENTO, eleLista.getElemento().getPkid());
            }//if
            if (eleLista.getRepDocument() != null) {
                jobj.put(JS_KEY_ID_REP_DOCUMENT, eleLista.getRepDocument().getPkid());
            }//if
            if (log.isDebugEnabled()) {
                log.debug("sending ESB message for azione: " + eleLista.getAzione() + ", todo UID: " + eleLista.getToDoUID());
            }//if
            return new WkfESBMessage(new String[]{DocFlowsESB.SYSTEM_NOTIFICATION_ENTITY_UPDATE, getElementoListaAzioneClass(eleLista.getAzione()),
                    getElementoListaAzioneTodoClass(eleLista.getAzione(), eleLista.getToDoUID())
                }, jobj);
        } catch (JSONException ex) {
            throw new SagaException(ex);
        }//try-catch
    }//buildESBMessageElementoListaUpdate
}//DocFlowsESB
