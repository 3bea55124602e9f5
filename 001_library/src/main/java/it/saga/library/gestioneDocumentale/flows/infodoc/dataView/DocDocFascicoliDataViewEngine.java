/*
 * Builds the main-folder section of a document's info view: a heading with the document's
 * classification, a row with the main folder and the user and date it was filed, and a paginated
 * table of the other documents in that folder. getMasterHtml stores the folder row in
 * fascicoloPrincipaleTable. getTable produces the document table only when that field is
 * non-empty, so getMasterHtml has to run first on the same instance. buildQueryCount and
 * buildQueryExpQuery return the queries that select the listed documents. Each HTML piece is
 * returned with the DocInfoHtmlAction objects its links refer to.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutUtils;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.Protocollo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Questa classe estende {@link DocDataViewTabPaginataEngine} per costruire 
 * l'HTML dinamico che rappresenta il fascicolo al quale appartiene il documento
 * rappresentato dall'elemento documentale nella componente infodoc. 
 * In particolare costruisce l'HTML corrispondente al fascicolo principale
 * ed il contenuto del fascicolo principale, ossia i documenti
 * che vi appartengono. Si tratta quindi di costruire dinamicamente una tabella di navigazione
 * e una tabella che elenca il contenuto del fascicolo principale.
 */
public class DocDocFascicoliDataViewEngine extends DocDataViewTabPaginataEngine {

	/**
	 * Markup of the folder row; it stays empty until getMasterHtml finds a main folder, and
	 * getTable reads it as a switch.
	 */
	private String fascicoloPrincipaleTable = "";
	
	public DocDocFascicoliDataViewEngine(DocDataViewHtmlBuilderParams htmlParams) {
		super(htmlParams);
	}

	/**
	 * Label of the collapse link for this section.
	 */
	public String getLinkCollapseName() {
		return "Fascicolo principale";
	}
	
	
	public DocDataViewEngineResult getMasterHtml() throws SagaException {
		try {
			// Inserisce in un primo momento la tabella relativa alla 
			// navigazione nel fascicolo principale
			ExpQuery queryFascPrincipale = DocFRMInfoDocumento.buildQueryFascicoloPrincipale(this.elementoDocumentale);
			// Only the first relation returned is used; a null result leads to the empty result at
			// the end of the method.
			DocDACRelazioni relazioneFascicoloPrincipale = (DocDACRelazioni) DocService.getBLGFlows().readCollection(AutUtils.getSession(), queryFascPrincipale.getHQLText(), queryFascPrincipale.getParams()).getFirstDAC();
			if (relazioneFascicoloPrincipale!=null) {
				DocDACFascicoli fascicoloPrincipale = (DocDACFascicoli) relazioneFascicoloPrincipale.getElementoRelazione();
				// A lazily loaded folder is replaced by a full read before its toString is used as
				// the link text.
				if(CdtUtils.isProxy(fascicoloPrincipale)){
					fascicoloPrincipale = DocDACFascicoli.readFascicolo(fascicoloPrincipale.getPkid());
				}
				String fascicoloPrincipaleString = fascicoloPrincipale.toString();
				DocInfoHtmlAction action = DocInfoHtmlAction.createActionDACDetail(fascicoloPrincipale);
				String linkFascicoloPrincipale = DocDataViewAction.getLinkForDataView(action, fascicoloPrincipaleString);
				// The user and date of the filing come from the relation, not from the folder
				// itself.
				String utente = escapeHtml(relazioneFascicoloPrincipale.getDesUtenteIns());
				String dataInserimento = CmnDateUtil.dateToString(relazioneFascicoloPrincipale.getDataIns());
				fascicoloPrincipaleTable = "<tr><td><table border='0' cellpadding='8'><tr><td><b>Fascicolo: </b>"+linkFascicoloPrincipale+"</td>";
				fascicoloPrincipaleTable += "<td><b>Utente fascicolazione: </b>"+utente+"</td><td><b>Data fascicolazione: </b>" +dataInserimento+"</td></tr></table></td></tr>";
				// The single returned action is the folder detail link embedded in the row.
				return new DocDataViewEngineResult(fascicoloPrincipaleTable,
						new DocInfoHtmlAction[] { action });
			}
		} catch (RemoteException re) {
			// Remote failures of the flows service are rethrown as SagaException, the only checked
			// type this method declares.
			throw MsgUtils.toSagaException(re);
		}
		return DocDataViewEngineResult.emptyResult();
	}

	
	public DocDataViewEngineResult getTable(List dacs) throws SagaException {
		// Without a main-folder row, the documents list is suppressed even if dacs holds rows.
		if (!"".equals(fascicoloPrincipaleTable)) {
			return getHtmlDocInFascicoloTable(dacs);
		}else{
			return DocDataViewEngineResult.emptyResult();
		}
	}
	
	
	public DocDataViewEngineResult getIntestazione() {
		String classificazione = "";
		if (this.elementoDocumentale.getTitolario()!=null) {
			// The protocol area is initialised before the classification is read or reloaded.
			Protocollo.initAoo();
			// A lazily loaded classification is read in full and stored back on the shared
			// element, so later callers see the loaded object.
			if(CdtUtils.isProxy(this.elementoDocumentale.getTitolario())){
				this.elementoDocumentale.setTitolario(ProDACTitolario.readClassificazione(this.elementoDocumentale.getTitolario().getPkid()));
			}
			classificazione = this.elementoDocumentale.getTitolario().getDesClassifica();
		}
		// The heading, with a link to the classification, is produced only when the description is
		// not the empty string.
		if (!"".equals(classificazione)) {
			DocInfoHtmlAction action = DocInfoHtmlAction.createActionDACDetail(this.elementoDocumentale.getTitolario());
			String classificazioneLink = DocDataViewAction.getLinkForDataView(action, classificazione);
			String classificazioneElement = "<table border='0' cellpadding='2'><tr><td colspan='2'><tr><td><b>Classificazione: </b>"+classificazioneLink+"</td></tr><tr><td></td></tr></table>";
			return new DocDataViewEngineResult(classificazioneElement,
					new DocInfoHtmlAction[] { action });
		}
		return DocDataViewEngineResult.emptyResult();
	}

	
	/**
	 * Builds a nine-column table: state icon, state text, type, number, date, subject, creator,
	 * creation date and a detail link. Each row registers its own detail action, so n rows give n
	 * actions, and an empty list yields only the header row.
	 */
	private DocDataViewEngineResult getHtmlDocInFascicoloTable(List dacs) throws SagaException {
		List actionsList = new ArrayList();
		
		String table = "<tr><td colspan='3'>Documenti contenuti nel fascicolo principale</td></tr>";
		table += "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' >";
		table += "<tr><th style='background-color: white' ></th><th  style='background-color: white' >Stato</th><th  style='background-color: white' >Tipo Documento</th><th  style='background-color: white' >Numero</th><th  style='background-color: white' >Data</th><th  style='background-color: white' >Oggetto</th><th  style='background-color: white' >Creato da</th><th  style='background-color: white' >Data Creazione</th><th  style='background-color: white' ></th></tr>";
		for (int i=0; i<dacs.size(); i++) {
			DocDACDocumenti dac = (DocDACDocumenti) dacs.get(i);
			String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LENTINA_DETTAGLIO);
			DocInfoHtmlAction actionDetail = DocInfoHtmlAction.createActionDACDetail(dac);
			String linkDettaglio = DocDataViewAction.getLinkForDataView(actionDetail, linkDettaglioImage);
			actionsList.add(actionDetail);
			String desTipoElemento = escapeHtml((dac.getDesTipoElemento()!=null) ? dac.getDesTipoElemento() : "");
			String desNumero = escapeHtml((dac.getDesNumero()!=null) ? dac.getDesNumero() : "");
			// The cell is empty when datetimeToString returns null; otherwise the date is written
			// in date-only form.
			String desData = (CmnDateUtil.datetimeToString(dac.getDesData())!=null) ? CmnDateUtil.dateToString(dac.getDesData()) : "";
			String oggetto = escapeHtml((dac.getOggetto()!=null) ? dac.getOggetto() : "");
			String desUtenteIns = escapeHtml((dac.getDesUtenteIns()!=null) ? dac.getDesUtenteIns() : "");
			String dataIns = (CmnDateUtil.datetimeToString(dac.getDataIns())!=null) ? CmnDateUtil.dateToString(dac.getDataIns()) : "";
			table += "<tr><td  style='background-color: white' >" + getIconStatoAssegnazione(dac) + "</td><td " + " style='background-color: white' " +">"+getDesStatoAssegnazione(dac)+"</td><td "+ " style='background-color: white' " +">"+desTipoElemento+"</td><td " + " style='background-color: white' " +">"+desNumero+"</td><td "+ " style='background-color: white' " +" width='120'>"+desData+"</td><td "+ " style='background-color: white' " +">"+oggetto+"</td><td "+ " style='background-color: white' " +">"+desUtenteIns+"</td><td "+ " style='background-color: white' " +" width='120'>"+dataIns+"</td><td "+ " style='background-color: white' " +">"+linkDettaglio+"</td></tr>";
		}
		table += "</table></td></tr>";
		
		DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) 
		actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
		return new DocDataViewEngineResult(table, actions);	
	}
	
	
	/**
	 * Applies the same escaping as the recipients engine: the five HTML-significant characters
	 * become entities, and null is returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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

	
	/**
	 * Maps the four assignment states to labels. Any other value, including null, gives an empty
	 * cell, because the constant sits on the left of equals.
	 */
	private static String getDesStatoAssegnazione(DocDACDocumenti dac) {
		Integer stato = dac.getStatoAssegnazione();
		if (DocDACAssegnazioni.STATO_ASSEGNATA.equals(stato)) {
			return "Assegnato";
		}else if (DocDACAssegnazioni.STATO_ACCETTATA.equals(stato)) {
			return "Preso in carico";
		}else if (DocDACAssegnazioni.STATO_RESPINTA.equals(stato)) {
			return "Rifiutato";
		}else if (DocDACAssegnazioni.STATO_COMPLETATA.equals(stato)) {
			return "Completato";
		}else{
			return "";
		}
	}

	
	/**
	 * Icon counterpart of getDesStatoAssegnazione over the same four states; the two chains must
	 * list the same states so that icon and text agree.
	 */
	private String getIconStatoAssegnazione(DocDACDocumenti dac) throws SagaException {
		if (DocDACAssegnazioni.STATO_ASSEGNATA.equals(dac.getStatoAssegnazione())) {
			return CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.ASSEGNATO_DOC);		
		}else if (DocDACAssegnazioni.STATO_ACCETTATA.equals(dac.getStatoAssegnazione())) {
			return CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.RITIRATO_DOC);
		}else if (DocDACAssegnazioni.STATO_RESPINTA.equals(dac.getStatoAssegnazione())) {
			return CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.RIFIUTATO_DOC);
		}else if (DocDACAssegnazioni.STATO_COMPLETATA.equals(dac.getStatoAssegnazione())) {
			return CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LAVORATO_DOC);
		}else{
			return "";
		}
	}
	

	/**
	 * Returns null when the document has no main folder, so no count query is available.
	 */
	public ExpQuery buildQueryCount() throws SagaException {
		DocDACFascicoli fasc = DocFRMInfoDocumento.getFascicoloPrincipale(this.elementoDocumentale);
		if (fasc!=null) {
			return buildQueryCount(fasc);
		}else{
			return null;
		}
	}
	
	
	/**
	 * Selects documents that are tied to the folder by a containment or link relation and have a
	 * folder set, excluding the current document.
	 */
	private ExpQuery buildQueryCount(DocDACFascicoli fasc) throws SagaException {
		if (fasc==null) {
			return null;
		}
		String from = "from DocDACDocumenti d left join d.fascicolo";
		from += " join d.tipoDocumento left join d.titolario left join d.protocollo left join d.protocollo.titolario";
		String where = "where exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo in ("+DocDACRelazioni.TIPO_CONTENIMENTO+", "+ DocDACRelazioni.TIPO_LINK +") and r.elementoRelazione.pkid = ? )"; 
		where += " AND d.fascicolo is not null AND d.pkid != ?";
		// Positional parameters follow the order of the ? marks: the folder pkid, then the current
		// document pkid. The ACL segment appends its own values to the same list, so it must be
		// added after these two.
		CdtParamsList paramsList = new CdtParamsList();
		paramsList.add(fasc.getPkid());
		paramsList.add(this.elementoDocumentale.getPkid());
		// Users allowed to view all documents get no ACL filter.
		boolean permissionViewAllDocuments = DocPermessi.userHasPermissionToViewAllDocuments();
		if (!permissionViewAllDocuments) {
			where += DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment ("d", paramsList.getList());
		}
		ExpQuery query = new ExpQuery();
		query.setFromClause(from);
		query.setWhereClause(where);
		query.setParams(paramsList.toArray());
		query.setDes(null);
		return query;
	}

	
	/**
	 * Returns the query for the listed rows, delegated to the info document form.
	 */
	public ExpQuery buildQueryExpQuery() throws SagaException {
		return DocFRMInfoDocumento.buildQueryDocFascicoli(this.elementoDocumentale);
	}

}
