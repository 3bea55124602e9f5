/*
 * Builds the HTML and the click actions for the protocol attachments section of a document's data
 * view. getDataViewHtmlActionsDescription calls getProtAllegati only when the document has a
 * protocol. getProtAllegati asks a lazily created DocInfoUtils whether the attachments are
 * reserved for the session, reads the active attachments through DocService, and puts a synthetic
 * row for the main document in front of them. The rows become a collapsible table with one detail
 * action per row, and the HTML and actions are returned together in a DocDataViewEngineResult.
 * Only the DocInfoUtils instance is kept between calls; the attachments are read again on every
 * call.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.pubblici.protocollo.ProCommon;
import it.saga.pubblici.protocollo.ProDACAllegati;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/** Data view element engine  
 * 
 */
public class DocAllegatiProtDataViewEngine extends DocDataViewElementEngine
{
    
    
    private DocDACDocumenti elementoDocumentale;
    private boolean collapsed = false;
    /**
     * Created on first use by getDocInfoUtils and reused for the life of this engine.
     */
    private DocInfoUtils docInfoUtils;

    /** Costruttore 
     * @param htmlParams i parametri di costruzione dell'HTML
     */
    public DocAllegatiProtDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
    {
        
    	super(htmlParams);
    	
    	elementoDocumentale = htmlParams.getElementoDocumentale();
    	collapsed = htmlParams.isCollapsed();
        
    }
    
    private DocInfoUtils getDocInfoUtils()
    {
    	if (docInfoUtils == null)
    	{
    		docInfoUtils = new DocInfoUtils(elementoDocumentale);
    	}
    	return docInfoUtils;
    }

	/**
	 * Returns the main document first, with no number, followed by the active attachments ordered by
	 * number. For a reserved protocol the documents are not loaded and descriptions are masked.
	 * Requires a non-null protocol.
	 */
	private List getProtAllegati(AutCFGUserSession session) throws SagaException 
    {
		
		try {
			List allegatiList = new ArrayList();
			
	        // Evaluated once per call and applied both to the stored attachments and to the main
	        // document row.
	        boolean protRsv = getDocInfoUtils().isAllegatiRiservati(session);
			
			// The query keeps only rows that are not deactivated and belong to this protocol's
			// pkid, in ascending attachment number. A RemoteException from this query or from the
			// repository reads is converted to a SagaException by the surrounding catch.
			List altriAllegati = 
				DocService.getBLG().readCollection(session, 
						"SELECT a FROM ProDACAllegati a WHERE a.chkDisattivato = false and " +
						"a.protocollo = ? ORDER BY a.numAllegato ASC", 
				new Object[]{elementoDocumentale.getProtocollo().getPkid()}).getList();
			
			// per gli altri allegati, carica il documento se non inizializzato oppure ne oscura la descrizione se riservati
			for (int i = 0; i < altriAllegati.size(); i++) 
	        {
	        	ProDACAllegati allegato = (ProDACAllegati)altriAllegati.get(i);
	        	if (!protRsv)
	        	{
		        	RepDACDocument doc = allegato.getDocumento();
		        	// A row is read from the repository only when it has a document id and its
		        	// document is a proxy or null. The loaded document is then set back on that
		        	// row.
		        	if (allegato.getIdDocumento() != null && CdtUtils.isProxyOrNull(doc))
		        	{
		        		doc = RepUtils.getBLG().read(session, new RepDACDocument(), 
		        					allegato.getIdDocumento());
		        		allegato.setDocumento(doc);
		        	}
	        	}
	        	else
	        	{
	        		// For a reserved row the stored document is left untouched and only the
	        		// description shown in the table is replaced.
	        		allegato.setDescrizione("## RISERVATO #####");
	        	}
	        }
	
			// With no main document id no synthetic row is added, so the list holds only the
			// stored attachments.
			Long principaleId = elementoDocumentale.getProtocollo().getIdDocumento();
			if (principaleId != null)
			{
				ProDACAllegati allegatoPrincipale = new ProDACAllegati();
				// For a reserved protocol the synthetic row gets no document id, which the
				// element's openDetail requires before it opens anything. Type, description and
				// impronta are still set.
				if (!protRsv)
	        	{
					allegatoPrincipale.setIdDocumento(principaleId);
					RepDACDocument principale = elementoDocumentale.getProtocollo().getDocumento();
					if (CdtUtils.isProxyOrNull(principale))
					{
						principale = RepUtils.getBLG().read(
								session, new RepDACDocument(), 
								principaleId);
					}
					allegatoPrincipale.setDocumento(principale);
	        	}
				allegatoPrincipale.setTipoDocumento(elementoDocumentale.getProtocollo().getTipoDocumento());
				allegatoPrincipale.setDescrizione("Documento principale");
				// No number: the main document is the first row, and a null number marks it as the
				// main document when its detail is opened.
				allegatoPrincipale.setNumAllegato(null);
				allegatoPrincipale.setImpronta(elementoDocumentale.getProtocollo().getImpronta());
				allegatiList.add(allegatoPrincipale);
			}
			// The stored attachments follow the main row and keep the query's number order.
			allegatiList.addAll(altriAllegati);
			return allegatiList;
		} catch (RemoteException re) {throw MsgUtils.toSagaException(re);}
		
    }
	
	/**
	 * Scans the protocol document type combo values linearly, parsing each value's toString as an
	 * Integer, and returns the matching item's toString as the label. For example, type 3 matches
	 * an item whose value prints as "3". A null type or no match gives an empty string.
	 */
	private String getDesTipoDocumento(Integer tipoDocumento)
    {
    	CtlComboBoxElement[] items = ProCommon.getTipiDocumentoComboValues();
    	if (tipoDocumento != null)
    	{
	    	for (int i = 0; i < items.length; i++) 
	    	{
	    		if ((new Integer(items[i].getComboValue().toString())).equals(new Integer(tipoDocumento.intValue())))
	    		{
	    			return items[i].toString();
	    		}
	    	}
    	}
    	return "";
    }
	
    /** Restituisce la descrizione HTML necessaria alle action per la Data View 
     * @param session le informazioni di sessione dell'utente
     * @return il risultato con l'HTML e le action
     */
	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session)
            throws SagaException 
    {
		
		String html = "";
		List actionsList = new ArrayList();

		// Starts as an empty list so that, without a protocol, the section is left out and the
		// result has empty HTML and no actions.
		List allegati = new ArrayList();
		if (elementoDocumentale.getProtocollo() != null)
		{
			allegati = getProtAllegati(session);
		}
		
		// getProtAllegati returns a list or throws, so only the emptiness test decides here.
		if (allegati != null && allegati.size() > 0)
		{
		
			DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
	        String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Allegati Protocollo");
	        actionsList.add(actionCollapse);
	
	        String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";
	        
	
	        String allegatiTable = "";
	        if (!collapsed) 
	        {
	            allegatiTable = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' >";
	            allegatiTable +="<tr><th  style='background-color: white' >Descrizione</th><th  style='background-color: white' >N.</th><th  style='background-color: white' >Nome File</th><th  style='background-color: white' >Tipo</th><th  style='background-color: white' >Data ins.</th><th  style='background-color: white' >Impronta</th><th  style='background-color: white' >Utente ins.</th><th  style='background-color: white' ></th></tr>";
	
	        	// Rows can only exist when a protocol was found above, so this holds whenever the
	        	// table is built.
	        	if (elementoDocumentale.getProtocollo() != null)
	        	{
		            for (int i = 0; i < allegati.size(); i++) {
			            	
		                ProDACAllegati allegatoProt = (ProDACAllegati)allegati.get(i);
			            String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LENTINA_DETTAGLIO);
			            DocInfoHtmlAction action = createActionAllegatoDetail(allegatoProt);
			            String linkDettaglioAllegatoProt = DocDataViewAction.getLinkForDataView(action, linkDettaglioImage);
			            
			             // The main document row has a null number, so its N. cell is empty.
			             String numAllegato =  (allegatoProt.getNumAllegato() != null) ? allegatoProt.getNumAllegato().toString() : "";
			             String nomeFile = (allegatoProt.getDocumento() != null && allegatoProt.getDocumento().getDocumentName() != null) ? 
			            								allegatoProt.getDocumento().getDocumentName() : "";
			             String utenteIns =  (allegatoProt.getDocumento() != null) ?
			            				allegatoProt.getDocumento().getIdUtenteInsStringValueClientSide() : "";
			            
			             // Description, file name and user are escaped. Number, type label, date
			             // and impronta are inserted as they are, and masked rows show their
			             // replacement description.
			             allegatiTable += "<tr><td  style='background-color: white' >" + escapeHtml(allegatoProt.getDescrizione()) +
		                    "</td><td " +
			                    " style='background-color: white' " +
		                    ">" + numAllegato +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + escapeHtml(nomeFile) +
			                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + getDesTipoDocumento(allegatoProt.getTipoDocumento()) +
			                    "</td><td " +
			                    " style='background-color: white' " +
			                    " width='120'>" + 
			                    ((allegatoProt.getDocumento() != null) ? CmnDateUtil.datetimeToString(allegatoProt.getDocumento().getDataIns()):"") +
			            		"</td><td " +
			            		" style='background-color: white' " +
			            		">" + ((allegatoProt.getImpronta() != null) ? allegatoProt.getImpronta(): "") +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + escapeHtml(utenteIns) +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + linkDettaglioAllegatoProt +
		                    "</td></tr>";
		                
		                // Each detail action follows its row, so after the collapse action the
		                // actions keep the row order.
		                actionsList.add(action);
		            }
	        	}
	        	allegatiTable += "</table></td></tr>";
	        }
        // Pairs with the opening of the outer table, so the HTML stays balanced whether or not the
        // inner table was emitted.
        String tableCollapseClose = "</table>";
        html = tableCollapseOpen + allegatiTable + tableCollapseClose;
		}
        DocInfoHtmlAction[] actions = (DocInfoHtmlAction[])actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
        return new DocDataViewEngineResult(html, actions);
    }

	private DocInfoHtmlAction createActionAllegatoDetail(ProDACAllegati allegato) 
    {
    	return DocInfoHtmlAction.createActionElementDetail(allegato);
    }

	/**
	 * Turns the five HTML-significant characters into entities, so "l'atto" gives "l&#39;atto". A
	 * null input becomes the text "null".
	 */
	private static String escapeHtml(String text)
    {
    	String value = String.valueOf(text);
    	StringBuffer sb = new StringBuffer(value.length());
    	for (int i = 0; i < value.length(); i++)
    	{
    		char c = value.charAt(i);
    		switch (c)
    		{
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

	
}
