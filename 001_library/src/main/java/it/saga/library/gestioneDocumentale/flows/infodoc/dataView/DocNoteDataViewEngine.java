/*
 * Renders the notes section of the document info view: a collapse link titled Note and, unless
 * collapsed, the note text escaped into a single table row. The text comes from the protocollo
 * when the document has one, otherwise from the document itself.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

public class DocNoteDataViewEngine extends DocDataViewElementEngine
{
	private boolean collapsed = false;
	private DocDACDocumenti elementoDocumentale;

	public DocNoteDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
		this.collapsed = htmlParams.isCollapsed();
		this.elementoDocumentale = htmlParams.getElementoDocumentale();
	}

	@Override
	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException
	{
		String note = null;
		// With a protocollo, only its note is used; the document's own note is ignored, even when
		// the protocollo's note is null.
		if (this.elementoDocumentale.getProtocollo() != null)
		{
			if (this.elementoDocumentale.getProtocollo().getNote() != null)
				note = this.elementoDocumentale.getProtocollo().getNote();
		}
		else
		{
			if (this.elementoDocumentale.getNote() != null)
				note = this.elementoDocumentale.getNote();
		}

		// A null or empty note gives an empty result, so no section and no collapse link are
		// shown.
		if (note != null && note.length() > 0)
		{
			DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
			String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Note");

			String tableCollapseOpen = "<table border='0' cellpadding='2' width='100%'><tr><td>" + linkCollapse + "</td></tr>";
			String noteTable = "";

			// Escaping keeps markup inside the note, such as "<b>", visible as text instead of
			// being rendered.
			if (!collapsed)
				noteTable = "<tr><td>" + escapeHtml(note) + "</td></tr>";

			String tableCollapseClose = "</table>";

			String html = tableCollapseOpen + noteTable + tableCollapseClose;
			// The collapse action is returned both collapsed and expanded, so the link works
			// either way.
			return new DocDataViewEngineResult(html, new DocInfoHtmlAction[]{actionCollapse});
		}
		else
			return DocDataViewEngineResult.emptyResult();
	}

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
