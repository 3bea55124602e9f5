/*
 * Lists the current user's signature-list entries for an SMC client. invoke reads them through a
 * DocBDLElementiLista opened on the "firma" list. It turns each entry into a JSON object with a
 * running position and returns them under "listefirma". Any exception becomes error response 513.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocBDLElementiLista;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.util.List;

public class DocSMCDigitalSignListSubscriptor extends DocSMCSubscriptorManager 
{
    public DocSMCDigitalSignListSubscriptor() {
        super();
    }
    
    public static EsbSubscriptionDescriptor getSubscriptionDescriptor() 
    {
        return DocSMCSubscriptorManager.newSubscriptionDescriptor(
                "sicraweb.esb.smc.doc.gestione_documentale.liste_firma",
                "SMC Gestione Documentale - Liste firma",
                "doc.smc.documentale.liste_firma",
                DocSMCDigitalSignListSubscriptor.class)
                .setSmcActivationFunctionNames(new String[]{"sicraweb.doc.mobile.m_desktop","sicraweb.ana.mobile.m_accerta"});
    }
	

	@Override
	public JSONObject invoke(JSONObject jsonObj) throws SagaException, JSONException 
	{
        // The session is fetched outside the try, so errors here reach the caller directly.
        AutCFGUserSession mobileSession = getLogonDescriptor().getUserSession();
        try 
        {
			DocBDLElementiLista bdl = new DocBDLElementiLista(mobileSession, "firma");
			List<DocDACElementiListe> dacs = bdl.readElementiListaUtenteCorrente();
			JSONArray jsonArray = new JSONArray();
			// Positions start at 1 and follow the order returned by the BDL. For example, three
			// entries get "numero" 1, 2 and 3.
			int ordine = 1;
			for (DocDACElementiListe doc : dacs) 
			{
				JSONObject docFirma = toJSONObject(ordine, doc);
				jsonArray.put(docFirma);
				ordine++;
			}
            
            JSONObject payloadOutput = new JSONObject();
            payloadOutput.put("listefirma", jsonArray);
            
            return payloadOutput;
            
        } catch (Exception e) 
        {
        	e.printStackTrace();
            // Code 513 carries the exception message to the client.
            return CmnSMCSubscriptorManager.getErrorResponseMessage(
                    513, "Errore durante la ricerca nel sistema documentale",
                    e.getMessage());
        }
	}
	
	
	/**
	 * Builds one entry's JSON. "idElementoLista" and "numero" are always written. File data
	 * appears only with a repository document, and document fields only with a linked element.
	 */
	private JSONObject toJSONObject(int ordine, DocDACElementiListe doc) throws JSONException 
	{
		JSONObject docFirma = new JSONObject();
		docFirma.put("idElementoLista", doc.getPkid());
		// An entry without a repository document gets neither "file" nor "idRepDocument".
		if (doc.getRepDocument()!=null)
			docFirma.put("file", doc.getRepDocument().getDocumentName());

		if (doc.getElemento() != null) 
		{
			docFirma.put("idDocumento",  doc.getElemento().getPkid());
			docFirma.put("documento",  doc.getElemento().getNomeElemento());
			docFirma.put("tipo", doc.getElemento().getDesTipoDocumento());
			docFirma.put("oggetto", doc.getElemento().getOggettoRsv());
			
			// "protocollo" appears only when the linked element has a protocol.
			if(doc.getElemento().getProtocollo() != null)
			{
				ProDACProtocollo p = doc.getElemento().getProtocollo();
				docFirma.put("protocollo", p.getDesProtocollo());
			}

			docFirma.put("applicazione", doc.getElemento().getAppPrefix());
		}
		docFirma.put("numero", ordine);
		
		if (doc.getRepDocument()!=null)
		{
			docFirma.put("idRepDocument", doc.getRepDocument().getPkid());
		}
		
		return docFirma;
	}
	
}
