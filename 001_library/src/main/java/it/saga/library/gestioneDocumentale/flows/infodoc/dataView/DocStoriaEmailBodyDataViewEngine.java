/*
 * Builds the HTML section that shows the text of sent e-mails linked to a document element. After
 * a visibility check for the user, it reads the messages and turns each sent one that has text
 * into a table row through getEmailBody. The section is emitted only when at least one row
 * results. The collapse link is its only action, and the rows carry no detail link. The
 * DocInfoUtils helper is created lazily and cached per engine.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.pubblici.protocollo.ProUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocStoriaEmailBodyDataViewEngine extends DocDataViewElementEngine
{
	private boolean collapsed = false;
	private DocDACDocumenti elementoDocumentale;
	private DocInfoUtils docInfoUtils;

	public DocStoriaEmailBodyDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
		this.elementoDocumentale = htmlParams.getElementoDocumentale();
		this.collapsed = htmlParams.isCollapsed();
	}

	/**
	 * Builds the helper for this element on first use and reuses it on later calls.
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
			// If the user may not see e-mails, the section is omitted entirely and no query runs.
			if (!getDocInfoUtils().isEmailVisible(cfgUserSession))
			{
				return DocDataViewEngineResult.emptyResult();
			}

			String queryToReadDac = "SELECT m FROM MsgDACEmailMessages m left join fetch m.documento left join fetch m.emailFolder " + "WHERE m.elementoDocumentale = ? ";
			List queryParams = new ArrayList();
			queryParams.add(elementoDocumentale.getPkid());
			// Widens the filter to messages on the same protocollo, but only when that
			// protocollo's tipoEui is U. The parentheses keep both protocollo conditions together,
			// giving: elemento = ? or (protocollo = ? and tipoEui = ?).
			if (elementoDocumentale.getProtocollo() != null)
			{
				queryToReadDac += " or (m.protocollo = ? ";
				queryParams.add(elementoDocumentale.getProtocollo().getPkid());
				queryToReadDac += " and m.protocollo.tipoEui = ?" + ") ";
				queryParams.add("U");
			}
			// Newest messages come first; pkid breaks ties between equal send dates.
			queryToReadDac += " ORDER BY m.sendDate desc, m.pkid";

			List dacs = DocService.getBLG().readCollection(cfgUserSession, queryToReadDac, queryParams.toArray()).getList();

			if (dacs != null && dacs.size() > 0)
			{
				String storiaEmailBody = "";
				// Bodies are built even when the section is collapsed, because whether any row
				// exists decides if the section appears at all.
				for (int i = 0; i < dacs.size(); i++)
				{
					MsgDACEmailMessages email = (MsgDACEmailMessages) dacs.get(i);
					storiaEmailBody += getEmailBody(cfgUserSession, email);
				}
				// If every message yields an empty row, for example when none is in a sent folder,
				// the result is empty rather than an empty table.
				if (!ProUtil.isNullOrEmpty(storiaEmailBody))
				{
					List actionsList = new ArrayList();

					DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
					String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Corpo del/i messaggi inviati");

					actionsList.add(actionCollapse);

					String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";
					String storiaEmailTable = "";
					if (!collapsed)
					{
						storiaEmailTable = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' " + "cellspacing='1' cellpadding='5' >";
						storiaEmailTable += "<tr><th  style='background-color: white' >" + "Data" + "</th><th  style='background-color: white' >" + "Corpo del messaggio" + "</th></tr>";
						storiaEmailTable += storiaEmailBody;
						storiaEmailTable += "</table></td></tr>";
					}
					String tableCollapseClose = "</table>";
					String html = tableCollapseOpen + storiaEmailTable + tableCollapseClose;
					DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);

					return new DocDataViewEngineResult(html, actions);
				}
			}
			return DocDataViewEngineResult.emptyResult();
		}
		catch (RemoteException re)
		{
			// Remote failures from the service call are rethrown as SagaException, the only
			// checked exception the method declares.
			throw MsgUtils.toSagaException(re);
		}
	}

	private String getEmailBody(AutCFGUserSession cfgUserSession, MsgDACEmailMessages email)
	{
		try
		{
			// only messages in a sent folder contribute a body row
			if (email.getEmailFolder() == null || !email.getEmailFolder().isFolderSent())
			{
				return "";
			}
			// If reading the message fails, the SagaException is printed and that message simply
			// contributes no row, so one failing message does not drop the section.
			MsgDACEmail emailDac = email.getEmail(cfgUserSession);
			if (emailDac == null || ProUtil.isNullOrEmpty(emailDac.getText()))
			{
				return "";
			}
			// The message text is passed through analizeAndTrasformHtmlToText before it goes into
			// the cell; the first cell shows the send date and time.
			String body = "<tr><td  style='background-color: white' >" + CmnDateUtil.datetimeToString(email.getSendDate()) + "</td>" + "<td " + " style='background-color: white' " + ">" + CtlDataViewUtils.analizeAndTrasformHtmlToText(emailDac.getText()) + "</td>" + "</tr>";
			return body;
		}
		catch (SagaException se)
		{
			se.printStackTrace();
			return "";
		}
	}
}
