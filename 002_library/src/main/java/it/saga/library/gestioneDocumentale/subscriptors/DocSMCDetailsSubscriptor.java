/*
 * Returns the details of one document for an SMC client. invoke reads the document with key
 * "idDocumento", after marking protocol, type, recipients, assignees and assignments on the
 * template object. It then copies the identifying fields, object and description into JSON, along
 * with each recipient and assignee as text. When a protocol is attached, the protocol date
 * replaces "data" and attachments come from the protocol; otherwise attachments come from the
 * document. Any exception becomes error response 514.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.gestioneDocumentale.DocBLG;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;

public class DocSMCDetailsSubscriptor extends DocSMCSubscriptorManager 
{
    private static final Log log = Log.getLog(DocSMCDetailsSubscriptor.class);
    
	public static EsbSubscriptionDescriptor getSubscriptionDescriptor() 
	{
		return DocSMCSubscriptorManager.newSubscriptionDescriptor(
				"sicraweb.esb.smc.doc.gestione_documentale.dettaglio_documenti",
				"SMC Gestione Documentale - Dettaglio documento",
				"doc.smc.documentale.dettaglio_documenti",
				DocSMCDetailsSubscriptor.class).setSmcActivationFunctionName("sicraweb.doc.mobile.m_desktop");
	}

	public JSONObject invoke(JSONObject params) throws SagaException, JSONException {
		// The session is read before the try, so a failure here is not turned into a 514 response.
		AutCFGUserSession mobileSession = getLogonDescriptor().getUserSession();
        try 
        {
            
            JSONObject jsonDOC = new JSONObject();

            // When "idDocumento" is absent, -1 is used as the key.
            long idDocumento = params.optLong("idDocumento", -1);
            
            DocDACDocumenti d = new DocDACDocumenti();

            // These calls are made on the template before the read, and the getters used below
            // rely on the object the read returns.
            d.selProtocollo();
            d.selTipoDocumento();
            d.selDestinatari();
            d.selAssegnatari();
            d.selAssegnazioni();

            // d is replaced by the loaded document, and every field below comes from that
            // instance.
            d = ((DocBLG)CdtBeanBuilder.getBlg(DocBLG.class)).read(mobileSession, d, idDocumento);

            
            jsonDOC.put("idDocumento", 		d.getPkid());
            // A document with no type throws here, and the catch turns that into response 514.
            jsonDOC.put("tipoDocumento", 	d.getTipoDocumento().getDes());
            jsonDOC.put("idTipoDocumento", 	d.getTipoDocumento().getPkid());
            
            jsonDOC.put("anno", 	d.getAnno());
            jsonDOC.put("numero", 	d.getNumero());
            // A null date is written as an empty string, not omitted.
            jsonDOC.put("data", 	(d.getData() == null ? "" : CmnDateUtil.dateToString(d.getData())));
            
            jsonDOC.put("oggetto", 	d.getOggetto());
            jsonDOC.put("descrizione", 	d.getDesDocumento());
            
            if (d.getDestinatari() != null)
            {
            	JSONArray jsonDestinatari = new JSONArray();
            	for (Object objDest : d.getDestinatari()) 
            	{
            		// Each recipient must be a ProDACDestinatari and is written through its
            		// toString.
            		ProDACDestinatari dest = (ProDACDestinatari) objDest;
					JSONObject jsonDest = new JSONObject();
					jsonDest.put("destinatario", dest.toString());
					jsonDestinatari.put(jsonDest);
				}
            	jsonDOC.put("destinatari", jsonDestinatari);
            }
            
            if (d.getAssegnatari() != null)
            {
            	JSONArray jsonAssegnatari = new JSONArray();
            	for (Object objAss : d.getAssegnatari()) 
            	{
					JSONObject jsonAss = new JSONObject();
					// Assignees are not cast, and each is written through its toString whatever
					// its type.
					jsonAss.put("assegnatario", objAss.toString());
					jsonAssegnatari.put(jsonAss);
				}
            	jsonDOC.put("assegnatari", jsonAssegnatari);
            }
            
            if (d.getProtocollo() != null)
            {
            	ProDACProtocollo p = d.getProtocollo();
            	
	            // This overwrites the "data" set above, so a protocolled document reports its
	            // protocol date.
	            jsonDOC.put("data", CmnDateUtil.dateToString(p.getDataProt()));
	            
	            //allegati
	            JSONArray jsonAllegati = leggiAllegati(mobileSession, p);
	            jsonDOC.put("allegati", jsonAllegati);
            }else
            {
            	// Without a protocol, attachments are looked up on the document itself, so
            	// "allegati" is always present in a successful response.
            	JSONArray jsonAllegati = leggiAllegati(mobileSession, d);
	            jsonDOC.put("allegati", jsonAllegati);            	
            }
            
            
            return jsonDOC;
            
        } catch (Exception e) 
        {
        	e.printStackTrace();
            // The exception message travels to the client together with code 514.
            return CmnSMCSubscriptorManager.getErrorResponseMessage(
                    514, "Errore durante la lettura dei dettagli di un documento",
                    e.getMessage());
        }


	}

}
