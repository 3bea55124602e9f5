/*
 * Renders the senders or recipients of one document element as an HTML fragment, together with the
 * link actions that fragment refers to. getDataViewHtmlActionsDescription reads the rows through
 * buildQuery and asks isInAn1 whether each row has a registry record. It passes text values
 * through escapeHtml before concatenating them. Each link placed in the HTML has its
 * DocInfoHtmlAction added to one list, so the returned result pairs the markup with the actions it
 * links to. The element and the collapsed flag are copied from the builder parameters at
 * construction and only read afterwards.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.protocollo.ProDACDestinatari;

import java.util.ArrayList;
import java.util.List;

public class DocDestinatariDataViewEngine extends DocDataViewElementEngine {
	
	/**
	 * Element whose recipient rows are shown; its pkid filters the query and its protocol decides
	 * the reservation flags.
	 */
	private DocDACDocumenti elementoDocumentale;
	/**
	 * When true, only the collapse link is emitted and the row table is skipped.
	 */
	private boolean collapsed = false;

	
	public DocDestinatariDataViewEngine(DocDataViewHtmlBuilderParams htmlParams) {
		super(htmlParams);
		this.elementoDocumentale = htmlParams.getElementoDocumentale();
		this.collapsed = htmlParams.isCollapsed();
	}

	
	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException {
		String html = "";
		List actionsList = new ArrayList();
		String protMitt = "";
		String dataRicezione = "";
		
		// The sender protocol line is prepared only when the protocol has a sender number; a
		// number of "123" with no year becomes "123/".
		if (this.elementoDocumentale.getProtocollo()!=null && this.elementoDocumentale.getProtocollo().getNumProtMitt()!=null) {		
			String numProt = (elementoDocumentale.getProtocollo().getNumProtMitt()!=null) ? elementoDocumentale.getProtocollo().getNumProtMitt() : "" ;
			String dataProt = (elementoDocumentale.getProtocollo().getAnnoProtMitt()!=null) ? elementoDocumentale.getProtocollo().getAnnoProtMitt().toString() : "";
			protMitt =  escapeHtml(numProt + "/" + dataProt);
			dataRicezione = CmnDateUtil.dateToString(elementoDocumentale.getProtocollo().getDataProtMitt());
		}

		ExpQuery query = buildQuery();
		List dacs = CmnService.readCollection(query.getHQLText(), query.getParams());
		// With no rows the method returns an empty string and an empty action array, and the
		// sender protocol line is dropped as well.
		if (dacs!=null && dacs.size()>0) {
			// Incoming documents label the section "Mittenti", all others "Destinatari". The same
			// flag adds the "Tipo" column both in the header and in each row, so the two checks
			// must stay in step or the columns shift.
			String direzioneEl = (elementoDocumentale.isOrigineEntrata()) ? "Mittenti" : "Destinatari";
			// The collapse action is registered even when the section is collapsed, so the toggle
			// link always has a matching action.
			DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
			String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, direzioneEl);
			actionsList.add(actionCollapse);
			String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";
			String table = "";
			if (!this.collapsed) {
				table = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' >";
				table += "<tr>";
				table += "<th  style='background-color: white' >Nominativo</th><th  style='background-color: white' >Indirizzo</th><th  style='background-color: white' >CAP</th><th  style='background-color: white' >Città</th><th  style='background-color: white' >Prov</th><th  style='background-color: white' >E-mail</th><th  style='background-color: white' >A</th><th  style='background-color: white' >Lista</th><th  style='background-color: white' >Mezzo invio</th>";
				if (!elementoDocumentale.isOrigineEntrata()) {
					table += "<th  style='background-color: white' >Tipo</th>";
				}
				table += "</tr>";
				for (int i=0; i<dacs.size(); i++) {
					ProDACDestinatari dac = (ProDACDestinatari) dacs.get(i);
					
					// The reservation flags are set on each row before its ...Rsv values are read
					// below; both come from the document's protocol, so every row gets the same
					// flags.
					dac.setRiservatoNominativo(DocFRMInfoDocumento.isNominativoRsv(this.elementoDocumentale.getProtocollo()));
					dac.setRiservatoIndirizzo(DocFRMInfoDocumento.isIndirizzoRsv(this.elementoDocumentale.getProtocollo()));

					String linkDettaglio = "";
					if (this.isInAn1(dac)) {
						String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.ANAGRAFE_DETTAGLIO);
						// When the name or address is reserved, the registry icon is shown without
						// a link and no detail action is registered.
						if (DocFRMInfoDocumento.isNominativoRsv(this.elementoDocumentale.getProtocollo()) || DocFRMInfoDocumento.isIndirizzoRsv(this.elementoDocumentale.getProtocollo())) {
							linkDettaglio = linkDettaglioImage;
						}else{
							DocInfoHtmlAction actionAn1 = createActionAn1Detail(dac);
							linkDettaglio = DocDataViewAction.getLinkForDataView(actionAn1, linkDettaglioImage);
							actionsList.add(actionAn1);
						}
					}
					
					// Null fields become empty cells; each value is escaped before it enters the
					// markup.
					String destinazione = escapeHtml((dac.getDesDestinazione()!=null) ? dac.getDesDestinazione() : ""); 
					String nominativoRsv = escapeHtml((dac.getNominativoRsv()!=null) ? dac.getNominativoRsv() : ""); 
					String indirizzoRsv = escapeHtml((dac.getIndirizzoRsv()!=null) ? dac.getIndirizzoRsv() : ""); 
					String capRsv = escapeHtml((dac.getCapRsv()!=null) ? dac.getCapRsv() : ""); 
					String cittaRsv = escapeHtml((dac.getCittaRsv()!=null) ? dac.getCittaRsv() : ""); 
					String provinciaRsv = escapeHtml((dac.getProvinciaRsv()!=null) ? dac.getProvinciaRsv() : ""); 
					String emailRsv = escapeHtml((dac.getEmailRsv()!=null) ? dac.getEmailRsv() : ""); 
					String mezzoInvio = dac.getSpedizioneIconTooltipValue();
					String gruppoAn1 = escapeHtml((dac.getGruppoAn1()!=null) ? dac.getGruppoAn1().toString() : "");
					
					table += "<tr><td  style='background-color: white' >"+nominativoRsv+"</td><td " + " style='background-color: white' " + ">"+indirizzoRsv+"</td><td "+ " style='background-color: white' " + ">"+ capRsv+"</td><td "+ " style='background-color: white' " + ">"+ cittaRsv+"</td><td "+ " style='background-color: white' " + ">"+ provinciaRsv+"</td><td "+ " style='background-color: white' " + ">"+ emailRsv+"</td title=\"Visualizza l'anagrafica associata a questo elemento\"><td "+ " style='background-color: white' " + ">"+ linkDettaglio+"</td><td "+ " style='background-color: white' " + ">"+ gruppoAn1+"</td><td "+ " style='background-color: white' " + ">"+  mezzoInvio + "</td>";
					if (!elementoDocumentale.isOrigineEntrata()) {
						table += "<td  style='background-color: white' >"+destinazione+"</td>";
					}
					table += "</tr>";
					
				}
				table += "</table></td></tr>";
			}
			String tableCollapseClose = "</table>";
			
			String tableProtMitt = "";
			// protMitt is non-empty exactly when the sender number was present, since it always
			// contains at least "/".
			if (!"".equals(protMitt)) {
				tableProtMitt += "<table>";
				tableProtMitt += "<tr><td></td></tr>";
				tableProtMitt += "<tr><td><b>Prot. mittente: </b>"+protMitt+"</td><td>&nbsp;&nbsp;<b>Data ricezione: </b>"+dataRicezione+"</td></tr>";
				tableProtMitt += "<tr><td></td></tr>";
				tableProtMitt += "</table>";
			}
			html = tableCollapseOpen + table + tableCollapseClose + tableProtMitt;
			
		}
		// The typed array is sized to the list, so an empty list gives a zero-length array.
		DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
		return new DocDataViewEngineResult(html, actions);
	}

	
	/**
	 * Builds an HQL query for the element's recipient rows, ordered by ascending pkid. It
	 * fetch-joins the sending method and the group so the loop can read them, and its single
	 * positional parameter is the element's pkid.
	 */
	private ExpQuery buildQuery() throws SagaException {
		String from = "FROM ProDACDestinatari d LEFT JOIN FETCH d.mezzoInvio LEFT JOIN FETCH d.gruppoAn1";
		String where = "WHERE d.elementoDocumentale = ?";
		String order = "ORDER BY d.pkid ASC";
		CdtParamsList paramsList = new CdtParamsList();
		paramsList.add(this.elementoDocumentale.getPkid());
		ExpQuery query = new ExpQuery();
		query.setFromClause(from);
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		query.setParams(paramsList.toArray());
		query.setDes(null);
		return query;
	}	


	/**
	 * Returns true when a registry record exists for the row. An already loaded association is
	 * used as is; otherwise the stored id is looked up, which costs one read per row. With
	 * neither, the result is false.
	 */
	private boolean isInAn1 (ProDACDestinatari dest) {
		An1DACAnagrafeUnica an1 = null;
		if (CdtUtils.isInitializedAndNotNull(dest.getAnagraficaMittDest())) {
			an1 = dest.getAnagraficaMittDest();
		}else if (dest.getIdAn1Mittdest()!=null) {
			an1 = An1DACAnagrafeUnica.readAnagUnica(dest.getIdAn1Mittdest());
		}
		if (an1!=null) {
			return true;
		}
		return false;
	}


	private DocInfoHtmlAction createActionAn1Detail(CdtDACPkBaseClass dac) {
		return DocInfoHtmlAction.createActionElementDetail(dac);
	}


	/**
	 * Escapes the five HTML-significant characters, e.g. "A&B" becomes "A&amp;B"; null is returned
	 * unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		// The buffer starts at the input length and grows as entities expand; for example, one '<'
		// adds three characters.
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
	
}
