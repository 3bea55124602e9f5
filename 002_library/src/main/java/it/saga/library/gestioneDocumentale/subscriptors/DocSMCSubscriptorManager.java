/*
 * Base class for the document-management mobile SMC subscriptors. It holds the GUIDs and response
 * codes they share, a factory that turns a GUID, description and message name into an ESB
 * subscription, and two helpers that list attachments as JSON. Subclasses call
 * newSubscriptionDescriptor from their static getSubscriptionDescriptor. Both leggiAllegati
 * overloads, one for a protocol and one for a document, emit entries with the same allegato and
 * idAllegato keys.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.mobile.CmnAbstractSMCSubscriptorMobileMethod;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.gestioneDocumentale.DocBLG;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;

public abstract class DocSMCSubscriptorManager extends CmnAbstractSMCSubscriptorMobileMethod {

    private final static Log log = Log.getLog(DocSMCSubscriptorManager.class);

    //ESB SMC commands
    public static final String ESB_GUID_SICRAWEB_ESB_SMC_GESTIONE_DOCUMENTALE_RICERCA_DOCUMENTI =
            "sicraweb.esb.smc.doc.gestione_documentale.ricerca_documenti";

    
    public static final String ESB_GUID_SICRAWEB_ESB_SMC_GESTIONE_DOCUMENTALE_RICERCA_FASCICOLI =
            "sicraweb.esb.smc.doc.gestione_documentale.ricerca_fascicoli";
    
    
    public static final String ESB_GUID_SICRAWEB_ESB_SMC_GESTIONE_DOCUMENTALE_DETTAGLIO_DOCUMENTI =
            "sicraweb.esb.smc.doc.gestione_documentale.dettaglio_documenti";
    
    
    public static final String ESB_GUID_SICRAWEB_ESB_SMC_GESTIONE_DOCUMENTALE_RICERCA_DOCUMENTI_PARAMETRI =
            "sicraweb.esb.smc.doc.gestione_documentale.ricerca_documenti_parametri";
    

    public static final String ESB_GUID_SICRAWEB_ESB_SMC_GESTIONE_DOCUMENTALE_LISTE_FIRMA =
            "sicraweb.esb.smc.doc.gestione_documentale.liste_firma";
    

    public static final String ESB_GUID_SICRAWEB_ESB_SMC_GESTIONE_DOCUMENTALE_ACTION_FIRMA_DIGITALE =
            "sicraweb.esb.smc.doc.gestione_documentale.action_firma_digitale";

    
    /**
     * Each GUID identifies one subscription: DocSMCRepDocumentExtractSubscriptor passes this one,
     * and DocSMCSearchLookupSubscriptor passes the search-parameters one.
     */
    public static final String ESB_GUID_SICRAWEB_ESB_SMC_REPOSITORY_DOCUMENT_EXTRACT =
            "sicraweb.esb.smc.doc.repository.document.extract";

    
   //response codes
    protected static final int PARAMETRI_RICERCA_ERROR = 512;
    /**
     * Codes 512 to 515 are the defaults. A subclass that declares a field with the same name hides
     * them, as the extract subscriptor does with 768 and 769.
     */
    protected final static int RICERCA_ERROR = 513;
    protected final static int DOCUMENTO_DETTAGLI_ERROR = 514;
    protected final static int FIRMA_REMOTA_ERROR = 515;

    /**
     * Builds a factory subscription in module doc. Its filter lists the generic incoming SMC
     * message class together with the command-specific name at filter version 1, and the last
     * argument is always null here.
     */
    protected static EsbSubscriptionDescriptor newSubscriptionDescriptor(String guid, String des, String name, Class subscriptorClass) {
        return EsbSubscriptionDescriptor.newFactorySubscription(
                guid,
                "doc",
                des,
                EsbSubscriptionDescriptor.Filter.newMessageClassesAll(
                    new String[]{
                        "sicraweb.esb.smc.message.incoming",
                        name
                    },
                new EsbSubscriptionDescriptor.Filter.Version(1L)),
                subscriptorClass,
                null);
    }

    /**
     * Chooses one of three sources. It returns nothing when isVisibleRiservato is false, and runs
     * a database query when the protocol has a document id and its allegati pass
     * CdtUtils.isProxyAndNotNull. Otherwise it uses getElencoAllegati when a document is attached.
     * A protocol matching none of these gets an empty array.
     */
    protected static JSONArray leggiAllegati(AutCFGUserSession mobileSession, ProDACProtocollo protocollo) throws SagaException, RemoteException, CreateException, JSONException {
        JSONArray jsonAllegati = new JSONArray();

        if(!protocollo.isVisibleRiservato()){
            log.info("il protocollo e' riservato -> non visualizzo gli allegati");
        } else if(
            protocollo.getIdDocumento()!=null &&
           CdtUtils.isProxyAndNotNull(protocollo.getAllegati())
           ){
            if(log.isDebugEnabled()){
                log.debug("carico gli allegati del protocollo id="+protocollo.getPkid());
            }

            // The join returns each attachment with its repository document, keeps only rows with
            // chkDisattivato equal to 0, and sorts by numAllegato so the JSON follows attachment
            // numbering.
            CdtDACList allegati =
            ((DocBLG) CdtBeanBuilder.getBlg(DocBLG.class)).readCollection(
                mobileSession,
                "select a, d from ProDACAllegati a, RepDACDocument d " +
                "where a.idDocumento=d.pkid and a.protocollo=? " +
                "and a.chkDisattivato=0 " +
                "order by a.numAllegato",
                new Object[]{protocollo.getPkid()});

            for(int j=0;j < allegati.size();j++){
                // Each row is an Object array in select order: index 0 is the attachment and index
                // 1 is its document.
                Object[] items = (Object[])allegati.get(j);

                ProDACAllegati allegato = (ProDACAllegati)items[0];
                RepDACDocument docA = (RepDACDocument)items[1];
                // Links the joined document to the attachment before its fields are read into
                // JSON.
                allegato.setDocumento(docA);
                JSONObject jsonAllegato = new JSONObject();

                jsonAllegato.put("allegato", allegato.getDesAllegato());
                jsonAllegato.put("idAllegato", allegato.getIdDocumento());

                jsonAllegati.put(jsonAllegato);
            }
        }else if(protocollo.getDocumento()!=null){
             ProDACAllegati[] allegati = protocollo.getElencoAllegati();

             for(int index = 0; index < allegati.length;index++){
                ProDACAllegati allegato = allegati[index];
                JSONObject jsonAllegato = new JSONObject();

                jsonAllegato.put("allegato", allegato.getDesAllegato());
                jsonAllegato.put("idAllegato", allegato.getIdDocumento());

                jsonAllegati.put(jsonAllegato);
             }
        }
        return jsonAllegati;
    }

    /**
     * Walks the linked-documents master that DocUtils resolves for the document; a missing master
     * or an empty detail list yields an empty array. Unlike the protocol overload, the name and id
     * come from the repository document itself.
     */
    protected static JSONArray leggiAllegati(AutCFGUserSession mobileSession, DocDACDocumenti documento) throws SagaException, RemoteException, CreateException, JSONException {
        JSONArray jsonAllegati = new JSONArray();

        DocDACCollegatiMaster master = DocUtils.getDocMaster(mobileSession, documento);
        if(master!=null){
            List details = master.getDetails();
            if(details!=null && details.size()>0){
                for(int j=0;j<details.size();j++){
                    DocDACCollegatiDetails dcall = (DocDACCollegatiDetails)details.get(j);
                    // Skips details that have no repository document and those marked deleted.
                    if(dcall.getRepDocument()!=null && !dcall.isDeleted()){
                        RepDACDocument doc = dcall.getRepDocument();
                        JSONObject jsonAllegato = new JSONObject();

                        jsonAllegato.put("allegato", doc.getDocumentName());
                        jsonAllegato.put("idAllegato", doc.getPkid());

                        jsonAllegati.put(jsonAllegato);
                    }
                }
            }
        }
        return jsonAllegati;
    }
}
