/*
 * Builds the e-mail history section: a table of every e-mail message tied to a document element or
 * to its protocollo. Each row shows folder, subject, sender, recipients, date, user, size and a
 * detail link. After the visibility check, it reads the messages and registers a collapse action
 * plus one detail action per row. It returns the HTML and the actions together. Subject, sender
 * and recipients pass through escapeHtml before they are placed in cells, and the DocInfoUtils
 * helper is cached lazily.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocStoriaEmailDataViewEngine extends DocDataViewElementEngine
{
	private boolean collapsed = false;
	private DocDACDocumenti elementoDocumentale;
	private DocInfoUtils docInfoUtils;

	public DocStoriaEmailDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
		this.elementoDocumentale = htmlParams.getElementoDocumentale();
		this.collapsed = htmlParams.isCollapsed();
	}

	/**
	 * Created on the first call and reused for later calls on this engine.
	 */
	private DocInfoUtils getDocInfoUtils()
	{
		if (docInfoUtils == null)
		{
			docInfoUtils = new DocInfoUtils(elementoDocumentale);
		}
		return docInfoUtils;
	}
	
	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession cfgUserSession) throws SagaException
	{
		try
		{
			// Users who may not see e-mails get an empty result, so no query runs.
			if (!getDocInfoUtils().isEmailVisible(cfgUserSession))
			{
				return DocDataViewEngineResult.emptyResult();
			}

			String queryToReadDac = "SELECT m FROM MsgDACEmailMessages m left join fetch m.documento left join fetch m.emailFolder " + "WHERE m.elementoDocumentale = ? ";
			List queryParams = new ArrayList();
			queryParams.add(elementoDocumentale.getPkid());
			// Unlike the body section, messages on the protocollo are included whatever its
			// tipoEui.
			if (elementoDocumentale.getProtocollo() != null)
			{
				queryToReadDac += " or m.protocollo = ? ";
				queryParams.add(elementoDocumentale.getProtocollo().getPkid());
			}
			queryToReadDac += " ORDER BY m.sendDate desc, m.pkid";

			// The read goes through the service layer with the user session, which can raise
			// RemoteException.
			List dacs = DocService.getBLG().readCollection(cfgUserSession, queryToReadDac, queryParams.toArray()).getList();

			// No messages means no section at all, not even the collapse link.
			if (dacs != null && dacs.size() > 0)
			{
				List actionsList = new ArrayList();

				DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
				String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Storia e-mail");

				// The collapse action comes first, and detail actions follow in row order only
				// when the section is expanded. Three messages, expanded, give four actions.
				actionsList.add(actionCollapse);

				String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";
				String storiaEmailTable = "";
				if (!collapsed)
				{
					storiaEmailTable = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' " + "cellspacing='1' cellpadding='5' >";
					storiaEmailTable += "<tr><th  style='background-color: white' >" + "Cartella" + "</th><th  style='background-color: white' >" + "Oggetto" + "</th><th  style='background-color: white' >" + "Mittente" + "</th><th  style='background-color: white' >" + "Destinatario" + "</th><th  style='background-color: white' >" + "Data" + "</th><th  style='background-color: white' >" + "Utente" + "</th><th  style='background-color: white' >" + "Dim." + "</th><th  style='background-color: white' ></th></tr>";
					for (int i = 0; i < dacs.size(); i++)
					{
						MsgDACEmailMessages email = (MsgDACEmailMessages) dacs.get(i);

						String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LENTINA_DETTAGLIO);

						// The detail action carries the message itself, which
						// DocStoriaEmailDataViewElement.openDetail later casts back to open the
						// attached document.
						DocInfoHtmlAction actionDetail = DocInfoHtmlAction.createActionElementDetail(email);

						String linkDettaglioStoriaEmail = DocDataViewAction.getLinkForDataView(actionDetail, linkDettaglioImage);

						actionsList.add(actionDetail);
						String utenteEmail = null;

						// on the client the user description comes with the DAC, on the server it is read
						if (AutCFGClientSession.isClient())
						{
							utenteEmail = (email.getIdUtenteUpdStringValueClientSide() != null) ? email.getIdUtenteUpdStringValueClientSide() : "";
						}
						else
						{
							UtrDACUtentiruoli utenteMailDac = null;
							// A message with no updating user shows an empty cell instead of
							// triggering a read.
							if (email.getIdUtenteUpd() != null)
							{
								utenteMailDac = UtrService.getBLG().read(cfgUserSession, new UtrDACUtentiruoli(), email.getIdUtenteUpd());
							}
							// A read that returns null also yields an empty cell.
							utenteEmail = (utenteMailDac != null) ? utenteMailDac.getDescrizione() : "";
						}

						// Size is shown in Kb after a non-breaking space. Because subject, sender
						// and recipients are escaped, a subject such as a<b displays literally
						// instead of being parsed as markup.
						storiaEmailTable += "<tr><td  style='background-color: white' >" + email.getEmailFolder().getDes() + "</td>" + "<td " + " style='background-color: white' " + ">" + escapeHtml(email.getSubject()) + "</td>" + "<td " + " style='background-color: white' " + ">" + escapeHtml(email.getSender()) + "</td>" + "<td " + " style='background-color: white' " + ">" + escapeHtml(email.getRecipients()) + "</td>" + "<td " + " style='background-color: white' " + ">" + CmnDateUtil.datetimeToString(email.getSendDate()) + "</td>" + "<td " + " style='background-color: white' " + ">" + utenteEmail + "</td>" + "<td " + " style='background-color: white' " + ">" + email.getMessageSizeInKb().toString() + "&nbsp;Kb" + "</td>" + "<td " + " style='background-color: white' " + ">" + linkDettaglioStoriaEmail + "</td>" + "</tr>";
					}
					storiaEmailTable += "</table></td></tr>";
				}
				String tableCollapseClose = "</table>";
				String html = tableCollapseOpen + storiaEmailTable + tableCollapseClose;
				DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);

				return new DocDataViewEngineResult(html, actions);
			}
			return DocDataViewEngineResult.emptyResult();
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Escapes the five HTML-significant characters, for example a<b becomes a&lt;b; a null value
	 * becomes the text null.
	 */
	private static String escapeHtml(Object value)
	{
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		// Any character outside the five listed is copied unchanged, so plain text comes back
		// identical.
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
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
