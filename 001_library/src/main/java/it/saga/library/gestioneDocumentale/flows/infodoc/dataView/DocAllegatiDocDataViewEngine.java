/*
 * Builds the HTML and the click actions for the attachments section of a document's data view.
 * getDataViewHtmlActionsDescription asks getDocAllegati for the rows. On first use, getDocAllegati
 * loads the linked-documents master and caches it on the document. The method then emits a
 * collapse link and, unless the section is collapsed, a table with one row per attachment, each
 * with a magnifier link tied to a detail action. The actions come back in the order their links
 * appear, starting with the collapse action, together with the HTML in a DocDataViewEngineResult.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

/** Data view element engine per gli allegati del documento 
 * 
 */
public class DocAllegatiDocDataViewEngine extends DocDataViewElementEngine
{
    
    
    private DocDACDocumenti elementoDocumentale;
    /**
     * Read once from the build parameters. When it is true, only the collapse link is produced,
     * with no table and no detail actions.
     */
    private boolean collapsed = false;

    /** Costruttore 
     * @param htmlParams i parametri di costruzione dell'HTML
     */
    public DocAllegatiDocDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
    {
        
    	super(htmlParams);
    	
    	elementoDocumentale = htmlParams.getElementoDocumentale();
    	collapsed = htmlParams.isCollapsed();
        
    }

	/**
	 * When the protocol check passes, or there is no protocol, it returns every detail of the
	 * document's master, which may be an empty list.
	 */
	private List getDocAllegati() throws SagaException 
    {
		
		
		
		
		// Se esiste un documento protocollato ma riservato....restituisce null!
		// non è permesso visualizzare eventuali allegati.
    	if (elementoDocumentale.getProtocollo() != null &&
				elementoDocumentale.getProtocollo().isRiservato() &&
				!elementoDocumentale.getProtocollo().isVisibleRiservato())
    	{
    		return null;
    	}
    	
		
//      allegati documento
        if (elementoDocumentale.getDocCollegati() == null)
        {
        	// The master is loaded only when it is missing and is then stored back on the
        	// document, so later calls reuse it instead of reading it again.
        	elementoDocumentale.setDocCollegati((DocDACCollegatiMaster)
        			(new DocDACCollegatiMaster()).read(elementoDocumentale.getMasterId()));
        }
        
        List allegatiListDoc = elementoDocumentale.getDocCollegati().getDetails();
        // The details are copied into a fresh list, and each element is cast to
        // DocDACCollegatiDetails on the way.
        List allegatiList = new ArrayList();
        
        for (int i = 0; i < allegatiListDoc.size(); i++) 
        {
        	DocDACCollegatiDetails allegatoDoc = (DocDACCollegatiDetails)allegatiListDoc.get(i);
        	allegatiList.add(allegatoDoc);
        }
		
		return allegatiList;
    	
    }
	
    /** Restituisce la descrizione HTML necessaria alle action per la Data View 
     * @param session le informazioni di sessione dell'utente
     * @return il risultato con l'HTML e le action
     */
	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session)
            throws SagaException 
    {
		
		// Stays empty when there are no rows or the reserved check blocks access, so the result
		// then has empty HTML and no actions.
		String html = "";
		List actionsList = new ArrayList();

		List allegati = getDocAllegati();
		
		// A null list from a reserved protocol and an empty list are treated alike: not even the
		// collapse link is shown.
		if (allegati != null && allegati.size() > 0)
		{
		
			DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
	        String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Allegati Documento");
	        actionsList.add(actionCollapse);
	
	        // The outer table opens here and closes after the optional inner table, so the
	        // collapse link is shown whether or not the section is collapsed.
	        String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";

	        String allegatiTable = "";
	        if (!collapsed) 
	    	{
		        allegatiTable = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' >";
		        allegatiTable +="<tr><th  style='background-color: white' >Descrizione</th><th  style='background-color: white' >N.</th><th  style='background-color: white' >Nome File</th><th  style='background-color: white' >Tipo</th><th  style='background-color: white' >Data ins.</th><th  style='background-color: white' >Utente ins.</th><th  style='background-color: white' ></th></tr>";

		        for (int i = 0; i < allegati.size(); i++) {

		            DocDACCollegatiDetails allegatoDoc = (DocDACCollegatiDetails)allegati.get(i);
		            String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LENTINA_DETTAGLIO);
		            DocInfoHtmlAction action = createActionAllegatoDetail(allegatoDoc);
		            String linkDettaglioAllegatoDoc = DocDataViewAction.getLinkForDataView(action, linkDettaglioImage);
		            
		            // A missing order, file name or repository document gives an empty cell rather
		            // than an error. For example, an attachment with no repository document shows
		            // a blank file name, date and user.
		            String numAllegato =  (allegatoDoc.getOrdine() != null) ? allegatoDoc.getOrdine().toString() : "";
		            String nomeFile = (allegatoDoc.getRepDocument() != null && allegatoDoc.getRepDocument().getDocumentName() != null) ? 
		            								allegatoDoc.getRepDocument().getDocumentName() : "";
		            String utenteIns =  (allegatoDoc.getRepDocument() != null) ?
		            				allegatoDoc.getRepDocument().getIdUtenteInsStringValueClientSide() : "";
		            
		            // Description, file name and user are escaped. The number, the type label and
		            // the date are inserted as they are.
		            allegatiTable += "<tr><td  style='background-color: white' >" + escapeHtml(allegatoDoc.getDescription()) +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + numAllegato +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + escapeHtml(nomeFile) +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + getDesTipoDocumentoCombo(allegatoDoc.getContesto()) +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    " width='120'>" + 
		                    ((allegatoDoc.getRepDocument() != null) ? CmnDateUtil.datetimeToString(allegatoDoc.getRepDocument().getDataIns()):"") +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + escapeHtml(utenteIns) +
		                    "</td><td " +
		                    " style='background-color: white' " +
		                    ">" + linkDettaglioAllegatoDoc +
		                    "</td></tr>";
		            
		            // Each detail action is added right after its row, so after the leading
		            // collapse action the actions follow the row order.
		            actionsList.add(action);
		        }
		        allegatiTable += "</table></td></tr>";
	    	}
	        String tableCollapseClose = "</table>";
	        html = tableCollapseOpen + allegatiTable + tableCollapseClose;
		}
        // The list is turned into a typed array so that the result holds DocInfoHtmlAction
        // elements.
        DocInfoHtmlAction[] actions = (DocInfoHtmlAction[])actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
        return new DocDataViewEngineResult(html, actions);
    }
	
	/**
	 * Maps a contesto key to its label by a linear scan of the combo values taken from a new
	 * DocDACDocumenti. The comparison calls equals on the item's value, so a null or unknown key
	 * gives an empty string.
	 */
	private String getDesTipoDocumentoCombo(String key)
    {
    	DocDACDocumenti dac = new DocDACDocumenti();
    	// The cast requires DocDACDocumenti to implement DocCollegatiInfoInterface. The options
    	// are built again on every call, that is, once per table row.
    	DocCollegatiInfo docInfo = ((DocCollegatiInfoInterface)dac).getDocInfo();
    	CtlComboBoxStringItem[] combo = docInfo.getContestoValues();
    	
    	for (int i = 0; i < combo.length; i++)
    	{
    		CtlComboBoxStringItem item = combo[i];

    		if (item.getValue() != null && ((String)item.getValue()).equals(key))
    		{
    			return item.getDescription();
    		}
    	}
    	// Reached when no item matches, so the type cell is left empty.
    	return "";
    }


	private DocInfoHtmlAction createActionAllegatoDetail(DocDACCollegatiDetails allegato) 
    {
    	return DocInfoHtmlAction.createActionElementDetail(allegato);
    }

	/**
	 * Escapes the five HTML-significant characters, for example "a<b" becomes "a&lt;b". A null
	 * input becomes the text "null" because String.valueOf is used.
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
