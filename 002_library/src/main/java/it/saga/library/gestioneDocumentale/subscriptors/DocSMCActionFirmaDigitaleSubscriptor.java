/*
 * Handles an SMC request to sign signature-list elements remotely. invoke reads the ids under
 * "elementiFirma" and loads each list element, rejecting ids that are unknown or already
 * completed. For each element it reloads the repository document and pairs it with the element's
 * signature type. It builds remote credentials from the same request, then signs every collected
 * document in one DsgService.remoteSignDocuments call using a DocElementiListeFirmaPlugin over the
 * same elements. Signed outputs are matched back to the elements by position into "listaFirmati".
 * Any exception becomes error response 515.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.digitalsignature.DsgDocumentToSign;
import it.saga.library.digitalsignature.DsgFirmaParams;
import it.saga.library.digitalsignature.DsgService;
import it.saga.library.digitalsignature.DsgSignatureType;
import it.saga.library.digitalsignature.remote.DsgRemoteSignCredentials;
import it.saga.library.documentiCollegati.DocElementiListeFirmaPlugin;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DocSMCActionFirmaDigitaleSubscriptor extends DocSMCSubscriptorManager 
{
	public DocSMCActionFirmaDigitaleSubscriptor() {
		super();
	}

	public static EsbSubscriptionDescriptor getSubscriptionDescriptor() 
	{
		// Registers the subscriber id, label and key, and enables it for two SMC activation
		// functions.
		return DocSMCSubscriptorManager.newSubscriptionDescriptor(
				"sicraweb.esb.smc.doc.gestione_documentale.action_firma_digitale",
				"SMC Gestione Documentale - Firma remota documento",
				"doc.smc.documentale.firmaremota",
				DocSMCActionFirmaDigitaleSubscriptor.class).setSmcActivationFunctionNames(new String[]{"sicraweb.doc.mobile.m_desktop",
				"sicraweb.ana.mobile.m_accerta"});
	}
	
	public JSONObject invoke(JSONObject params) throws SagaException, JSONException 
	{
		JSONObject payloadOutput = new JSONObject();
		
		// The session is read outside the try, so a failure here propagates to the caller instead
		// of becoming a 515 response.
		AutCFGUserSession session = getLogonDescriptor().getUserSession();
		
		try
		{
			//Istanzio il BLG
			DocBLGFlows blgDoc = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
			RepBLGRepository blgRep = (RepBLGRepository)CdtBeanBuilder.getBlg(RepBLGRepository.class);
			
			List<DocDACElementiListe> elementiFirmaLista = new ArrayList<DocDACElementiListe>();
			List<DsgDocumentToSign> docRepo = new ArrayList<DsgDocumentToSign>();

			
			//<elementiFirma>
				//<element>
					//<idElementoFirma>
				//</element>
			//</elementiFirma>
			
			JSONArray arrayElementiFirma = params.getJSONArray("elementiFirma");
			
			//recupero i dati
			for (int i = 0; i < arrayElementiFirma.length(); i++)	
			{
				JSONObject elementoFirma = arrayElementiFirma.getJSONObject(i);
				
				Long idElementoF = elementoFirma.optLong("idElementoFirma");
				DocDACElementiListe elementoF = blgDoc.read(session, new DocDACElementiListe(), idElementoF);
				
				// This exception and the one below are caught by the outer catch and returned as a
				// 515 response. Because signing happens only after the loop, one bad id aborts the
				// whole batch with nothing signed.
				if (elementoF==null)
   					throw new SagaException(new Exception("Non ho trovato alcuna corrispondenza in lista firma con l'id "+idElementoF+"."));
				
				// A null flag counts as not completed.
				if (elementoF.getFlgCompletato()!=null && elementoF.getFlgCompletato())
   					throw new SagaException(new Exception("L'elemento di lista firma con l'id "+idElementoF+" è già stato firmato."));
				
				// The document is reloaded by its key and set back on the element, so the plugin
				// and the signer work on the same loaded instance.
				RepDACDocument docRepository = blgRep.read(session, new RepDACDocument(), elementoF.getRepDocument().getPkid());
				
				elementoF.setRepDocument(docRepository);
				// elementiFirmaLista and docRepo grow together, so index i in one always matches
				// index i in the other, and the mapping of results below depends on that pairing.
				elementiFirmaLista.add(elementoF);
				
				//d. Tipologia di firma richiesta
    			DsgSignatureType signatureType = elementoF.getSignatureType();
    			
    			//Lista documenti da firmare
    			docRepo.add(new DsgDocumentToSign(docRepository, signatureType));
				
			}//end for
			
			//firma remota
			DsgRemoteSignCredentials creds = DsgRemoteSignCredentials.buildFromJSON(params);

			
			JSONArray  listaFirmati = new JSONArray();
			
			// An empty "elementiFirma" array skips signing and returns an empty "listaFirmati".
			if (elementiFirmaLista.size()>0)
			{
				
				DocDACElementiListe[] elementiLista = elementiFirmaLista.toArray(new DocDACElementiListe[elementiFirmaLista.size()]);
				DsgDocumentToSign[] docs = docRepo.toArray(new DsgDocumentToSign[docRepo.size()]);
				
				//c. Parametri della firma
    			DsgFirmaParams paramsFirma = new DsgFirmaParams(docs)
    							.autoSign(true)
    							.plugin( new DocElementiListeFirmaPlugin(elementiLista)
    									.pdfConvert(false));
    			
    			//Firma Remota
    			RepDACDocument[] outDocs = DsgService.remoteSignDocuments(session, paramsFirma, creds);
    			
    			// A null result adds no entries, and the response still contains an empty
    			// "listaFirmati".
    			if (outDocs!=null)
    			{
    				// Outputs are paired with elements by index z. For example, with three
    				// elements and outDocs [d0, null, d2], entries are written for elements 0 and
    				// 2 only.
    				for (int z=0; z<outDocs.length;z++)
        			{
        				RepDACDocument doc = outDocs[z];
        				if (doc!=null)
        				{
        					JSONObject jsonFirmato = new JSONObject();
        					jsonFirmato.put("docRepFirmato", doc.getDocumentName());
        					jsonFirmato.put("idDocRepFirmato", doc.getPkid());
        					jsonFirmato.put("idElementoFirma", elementiLista[z].getPkid());
        					// "idDocumento" is added only when the list element is linked to a
        					// document.
        					if (elementiLista[z].getElemento()!=null)
        					{
        						long idDocumento = elementiLista[z].getElemento().getPkid();
                				jsonFirmato.put("idDocumento", idDocumento);
        					}
        					listaFirmati.put(jsonFirmato);
        				}
        			}
    			}
				
			}//end if
			
			payloadOutput.put("listaFirmati", listaFirmati);
			
		}catch (Exception e )
		{
			e.printStackTrace();
			// Both the validation errors above and signing failures reach here, and the exception
			// message is passed into the error response.
			return CmnSMCSubscriptorManager.getErrorResponseMessage(515, "Errore durante la firma remota di un documento del Repository", e.getMessage());
		}
		
		return payloadOutput;
	}//end invoke

}
