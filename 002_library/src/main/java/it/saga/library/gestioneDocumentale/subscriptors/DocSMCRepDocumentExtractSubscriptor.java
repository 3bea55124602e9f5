/*
 * Serves a mobile SMC request for one repository document and returns its metadata and,
 * optionally, its Base64 content as JSON. invoke passes the caller's session and parameters to
 * messageReadFile. That method checks the id, loads the document with or without content,
 * optionally replaces it with the original inside a time-stamped P7M, optionally converts it to
 * PDF, and hands the result to getPayloadOutput. Failures come back as error response messages
 * rather than being thrown.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.gestioneDocumentale.smc.DocSMCDocCollegati;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.misc.RepMimeTypesMap;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class DocSMCRepDocumentExtractSubscriptor extends DocSMCSubscriptorManager {
    //response codes
    private static final int PARAMETRI_RICERCA_ERROR = 768;
    /**
     * These private codes hide the inherited 512 and 513 of the same names, so error responses
     * from this class carry 768 and 769.
     */
    private static final int RICERCA_ERROR = 769;
    
    public static EsbSubscriptionDescriptor getSubscriptionDescriptor() {
        return newSubscriptionDescriptor(
                ESB_GUID_SICRAWEB_ESB_SMC_REPOSITORY_DOCUMENT_EXTRACT,
                "SMC Gestione Documentale - Recupera documento repository", 
                "smc.doc.repository.document.extract",
                DocSMCRepDocumentExtractSubscriptor.class
            ).setSmcActivationFunctionName("sicraweb.doc.mobile.m_desktop"
            );
    }
            
    public JSONObject invoke(JSONObject params) throws SagaException, JSONException {
        return messageReadFile(getLogonDescriptor().getUserSession(), params);
    }

    protected JSONObject messageReadFile(AutCFGUserSession mobileSession, JSONObject params) throws JSONException {
        try{
           // -1 marks a missing id. Content defaults to true while pdf and original default to
           // false, so a request carrying only idRepDocument loads the full content.
           long idRepDocument = params.optLong("idRepDocument", -1);
           boolean pdf = params.optBoolean("pdf");
           boolean original = params.optBoolean("original");
           boolean content = params.optBoolean("content", true);
           
           if(idRepDocument==-1){
            return CmnSMCSubscriptorManager.getErrorResponseMessage(PARAMETRI_RICERCA_ERROR, "Non e' stato passato l'id del documento del repository che si vuole recuperare", null);
           }
           RepDACDocument doc = null;
           // The P7M extraction, the PDF conversion and the payload all need the content, so any
           // of the three flags selects the read that loads it.
           if(original || content || pdf){
            doc = 
                ((RepBLGRepository)
                CdtBeanBuilder.getBlg(RepBLGRepository.class))
                .readDocumentWithContent(mobileSession, idRepDocument, true);
           } else{
               // Metadata-only read; getPayloadOutput then writes contentBase64 as null whenever
               // the document has no content.
               doc = 
                ((RepBLGRepository)
                CdtBeanBuilder.getBlg(RepBLGRepository.class)).
                readDocument(mobileSession, idRepDocument);
           }
           /**
            * Se associato ad un P7M time stamped, recupero il documento originale
            */
           if(doc!=null && original)
                doc = DsgUtils.getDocumentoOriginaleDaP7MTimeStamped(doc);
           // This runs after the P7M step, so with both original and pdf set it is the extracted
           // original that gets converted. Names that isConvertibleToPDF rejects are returned
           // unconverted.
           if(pdf){
               DocSMCDocCollegati docCollegati = new DocSMCDocCollegati();
               if(docCollegati.isConvertibleToPDF(doc.getDocumentName())){
                    doc = docCollegati.convertToPDF(mobileSession, doc);
               }
           }
           
           return getPayloadOutput(doc);
        } catch(Exception e){
            // Any exception in loading, extraction, conversion or encoding ends here and becomes a
            // 769 response with no detail.
            return CmnSMCSubscriptorManager.getErrorResponseMessage(RICERCA_ERROR, "Non e' stato passato l'id del documento del repository che si vuole recuperare", null);
        }
        
    }

    /**
     * A null document yields an empty object. mimeType is derived from the file name through
     * RepMimeTypesMap, independently of the stored contentType. The content bytes are
     * Base64-encoded and the encoded bytes are turned into a UTF-8 string.
     */
    private JSONObject getPayloadOutput(RepDACDocument d) throws JSONException, UnsupportedEncodingException{
        JSONObject payloadOutput = new JSONObject();
        if(d!=null){
            payloadOutput.put("pkid",d.getPkid());
            payloadOutput.put("documentName",d.getDocumentName());
            payloadOutput.put("documentDescription",d.getDocumentDescription());
            payloadOutput.put("mimeType", new RepMimeTypesMap().getContentType(d.getDocumentName()));
            if(d.getContent()!=null){
                payloadOutput.put("contentSize",d.getContentSize());
                payloadOutput.put("contentType",d.getContentType());
                payloadOutput.put("contentBase64",new String(Base64.encode(d.getContent()),"UTF-8"));
            }else{
                payloadOutput.put("contentBase64",(String)null);
            }
        }

        return payloadOutput;
    }
}
