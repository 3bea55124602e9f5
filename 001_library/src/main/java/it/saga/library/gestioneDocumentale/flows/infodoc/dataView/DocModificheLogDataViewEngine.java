/*
 * Renders the change log section of a document's protocollo. It reads the executed
 * ProDACProtocolloLog entries in execution order and shows a collapse link titled Modifiche log.
 * Unless collapsed, it adds one table row per entry, ending with a magnifier link. Each link is
 * tied to a DocInfoHtmlAction that goes into the returned array next to the HTML. A detail action
 * carries its row so DocModificheLogDataViewElement.openDetail can later open it.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocolloLog;

import java.util.ArrayList;
import java.util.List;

public class DocModificheLogDataViewEngine extends DocDataViewElementEngine
{
	private boolean collapsed = false;
	private DocDACDocumenti elementoDocumentale;

	public DocModificheLogDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
		this.elementoDocumentale = htmlParams.getElementoDocumentale();
		this.collapsed = htmlParams.isCollapsed();
	}

	@Override
	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException
	{
		List actionsList = new ArrayList();

		// A document without a protocollo, or a protocollo with no executed entries, gives an
		// empty result and no section at all.
		if (this.elementoDocumentale.getProtocollo() != null)
		{
			// LEFT JOIN FETCH loads the requesting user with each row and keeps entries whose user
			// is null.
			String query =
					"SELECT l FROM ProDACProtocolloLog l LEFT JOIN FETCH l.utenteRichiesta LEFT JOIN l.protocollo " +
					"WHERE l.protocollo.pkid = ? AND " +
					"l.stato = ? " + "ORDER BY l.dtEsecuzione";
			// The two array elements fill the ? placeholders in order: protocollo pkid, then the
			// executed state.
			List dacs = CmnService.readCollection(query, new Object[]{this.elementoDocumentale.getProtocollo().getPkid(), ProDACProtocolloLog.STATO_ESECUTIVA});

			if (dacs != null && dacs.size() > 0)
			{
				DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
				String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Modifiche log");
				// The collapse action comes first in the list, followed by one detail action for
				// each row in display order.
				actionsList.add(actionCollapse);

				String tableCollapseOpen = "<table border='0' cellpadding='2' cellspacing='0'><tr><td>" + linkCollapse + "</td></tr>";
				String modificheLogTable = "";

				// When collapsed, the query has still run, but only the collapse link and its
				// action are returned.
				if (!collapsed)
				{
					modificheLogTable = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' >";
					modificheLogTable += "<tr><th  style='background-color: white' >Data Richiesta</th><th  style='background-color: white' >Tipo</th><th  style='background-color: white' >Utente Richiesta</th><th  style='background-color: white' >Motivo</th><th  style='background-color: white' >Data Esecuzione</th><th  style='background-color: white' >Utente Esecuzione</th><th  style='background-color: white' >Autorizzazione</th><th  style='background-color: white' ></th></tr>";

					for (int i=0;i<dacs.size();i++)
					{
						ProDACProtocolloLog modificheLog = (ProDACProtocolloLog)dacs.get(i);

						String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LENTINA_DETTAGLIO);
						// Each row gets its own detail action carrying that row, so two entries
						// give two separate links.
						DocInfoHtmlAction actionDetail = DocInfoHtmlAction.createActionElementDetail(modificheLog);
						String linkDettaglioModificheLog = DocDataViewAction.getLinkForDataView(actionDetail, linkDettaglioImage);
						actionsList.add(actionDetail);

						// The requesting user can be null after the left join, and the cell then
						// shows empty text.
						String utenteRichMod = modificheLog.getUtenteRichiesta() != null ? modificheLog.getUtenteRichiesta().getDescrizione() : "";

						// Both dates go through CmnDateUtil.datetimeToString; every text field is
						// escaped before it is placed in a cell.
						modificheLogTable += "<tr><td  style='background-color: white'  width='120'>" + CmnDateUtil.datetimeToString(modificheLog.getDtRichiesta()) + "</td>" +
								"<td  style='background-color: white' >" + escapeHtml(modificheLog.getDesTipo()) + "</td>" +
								"<td  style='background-color: white' >" + escapeHtml(utenteRichMod) + "</td>" +
								"<td  style='background-color: white' >" + escapeHtml(modificheLog.getDesRichiesta()) + "</td>" +
								"<td  style='background-color: white'  width='120'>" + CmnDateUtil.datetimeToString(modificheLog.getDtEsecuzione()) + "</td>" +
								"<td  style='background-color: white' >" + escapeHtml(modificheLog.getDesUtente()) + "</td>" +
								"<td  style='background-color: white' >" + escapeHtml(modificheLog.getDesMotivoAuth()) + "</td>" +
								"<td  style='background-color: white' >" + linkDettaglioModificheLog + "</td></tr>";
					}

					modificheLogTable += "</table></td></tr>";
				}

				String tableCollapseClose = "</table>";

				String html = tableCollapseOpen + modificheLogTable + tableCollapseClose;

				// toArray with a presized array yields DocInfoHtmlAction[] directly, so the cast
				// cannot fail.
				DocInfoHtmlAction[] actions = (DocInfoHtmlAction[])actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
				return new DocDataViewEngineResult(html, actions);
			}
		}

		return DocDataViewEngineResult.emptyResult();
	}

	/**
	 * Escapes the five HTML special characters, so "x>y" becomes "x&gt;y"; a null input returns
	 * null.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
