/*
 * Builds the paginated log section of the document info view. buildQueryExpQuery picks its source
 * from whether the document has a protocollo: ProDACLog rows for that protocollo, or
 * CmnDACEventLogger rows for the document itself. buildQueryCount reuses the same query. getTable
 * then turns one page of those rows into HTML table rows, escaping every text cell. Each query and
 * the table check the same getProtocollo() condition, and they must agree, because getTable casts
 * the rows to the class that branch queried.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACLog;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.List;

public class DocLogDataViewEngine extends DocDataViewTabPaginataEngine
{
	public DocLogDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
	}

	@Override
	public String getLinkCollapseName()
	{
		return "Log";
	}

	@Override
	public DocDataViewEngineResult getMasterHtml() throws SagaException
	{
		return DocDataViewEngineResult.emptyResult();
	}

	@Override
	public DocDataViewEngineResult getIntestazione()
	{
		return DocDataViewEngineResult.emptyResult();
	}

	@Override
	public DocDataViewEngineResult getTable(List dacs) throws SagaException
	{
		// Declared once outside the loops and overwritten for each row; descrizione is filled only
		// in the event logger branch.
		String dataOra = "";
		String operazione = "";
		String descrizione = "";
		String utente = "";

		// A null or empty page gives an empty result rather than a table with only a header row.
		if (dacs != null && dacs.size() > 0)
		{
			String logTable = "";

			// This must mirror the branch in buildQueryExpQuery; otherwise the cast below meets
			// rows of the other class and throws ClassCastException.
			if (elementoDocumentale.getProtocollo() != null)
			{
				logTable = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5'  cellpadding='5'>";
				logTable += "<tr><th  style='background-color: white' >Data</th><th  style='background-color: white' >Utente</th><th  style='background-color: white' >Evento</th></tr>";

				for (int i=0;i<dacs.size();i++)
				{
					ProDACLog dac = (ProDACLog)dacs.get(i);
					dataOra = CmnDateUtil.datetimeToString(dac.getDtEvento());
					operazione = escapeHtml(dac.getTesto());
					// Looks up the user once per row, so a page of 20 entries makes 20 lookups.
					utente = escapeHtml(UtrService.readUser(dac.getIdUtente()).toString());

					logTable += "<tr><td  style='background-color: white'  width='120'>" + dataOra + "</td>" +
							"<td  style='background-color: white' >" + utente + "</td>" +
							"<td  style='background-color: white' >" + operazione + "</td></tr>";
				}
			}
			else
			{
				// The event logger layout has four columns, not three, because it adds a separate
				// Descrizione column next to the Operazione label.
				logTable = "<tr><td  style='background-color: white' ><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5'  cellpadding='5'>";
				logTable += "<tr><th  style='background-color: white' >Data</th><th  style='background-color: white' >Operazione</th><th  style='background-color: white' >Descrizione</th><th  style='background-color: white' >Utente</th></tr>";

				for (int i=0;i<dacs.size();i++)
				{
					CmnDACEventLogger dac = (CmnDACEventLogger)dacs.get(i);
					dataOra = CmnDateUtil.datetimeToString(dac.getDataEve());
					// The numeric operation code is shown through its combo label; an unknown code
					// gives an empty cell.
					operazione = escapeHtml(getOperazioneComboDescription(dac));
					descrizione = escapeHtml(dac.getDesOperazione());
					utente = escapeHtml(dac.getDesUtente());

					logTable += "<tr><td  style='background-color: white'  width='120'>" + dataOra + "</td>" +
							"<td  style='background-color: white' >" + operazione + "</td>" +
							"<td  style='background-color: white' >" + descrizione + "</td>" +
							"<td  style='background-color: white' >" + utente + "</td></tr>";
				}
			}

			// Closes the inner table and the wrapping row opened in either branch.
			logTable += "</table></td></tr>";

			// No actions are attached, since log rows have no detail link.
			return new DocDataViewEngineResult(logTable, new DocInfoHtmlAction[]{});
		}
		else
			return DocDataViewEngineResult.emptyResult();
	}

	@Override
	public ExpQuery buildQueryExpQuery() throws SagaException
	{
		CdtParamsList params = new CdtParamsList();

		String selectClause = null;
		String fromClause = null;
		String whereClause = null;
		String orderByClause = null;

		if (elementoDocumentale.getProtocollo() != null)
		{
			selectClause = "select l";
			fromClause = "from ProDACLog l";
			whereClause = "where l.idProtocollo = ?";
			// pkid breaks ties between entries with the same timestamp, so the order stays stable
			// from page to page.
			orderByClause = "order by l.dtEvento desc, l.pkid desc";

			params.add(elementoDocumentale.getProtocollo().getPkid());

			// For protocolli where isAssegnamentiRsv is true, entries of the two assignment types
			// are left out of both the page and the count.
			if (DocFRMInfoDocumento.isAssegnamentiRsv(elementoDocumentale.getProtocollo()))
				whereClause += " and l.tipo !=" + ProDACLog.TIPO_ASSEGNATORE +
						" and l.tipo !=" + ProDACLog.TIPO_ASSEGNAZIONE;
		}
		else
		{
			selectClause = "select el";
			fromClause = "from CmnDACEventLogger el";
			// Rows are matched by document primary key plus class name, with the application
			// prefix fixed to doc, so two document classes that share a pkid do not mix.
			whereClause = "where el.appPrefix = 'doc' and el.idOggetto = ? and el.classeOggetto = ?";
			orderByClause = "order by el.dataEve desc, el.pkid desc";

			params.add(elementoDocumentale.getPkid());
			// The order of params must follow the order of the ? placeholders in whereClause: id
			// first, then class name.
			params.add(elementoDocumentale.getClass().getName());
		}

		ExpQuery q = new ExpQuery();
		q.setSelectClause(selectClause);
		q.setFromClause(fromClause);
		q.setWhereClause(whereClause);
		q.setOrderbyClause(orderByClause);
		q.setParams(params.toArray());
		q.setDes(null);
		return q;
	}

	@Override
	public ExpQuery buildQueryCount() throws SagaException
	{
		// Clears the select and order by but keeps the same from, where and parameters, so the
		// count covers exactly the rows the pages show.
		ExpQuery query = buildQueryExpQuery();
		query.setSelectClause(null);
		query.setOrderbyClause(null);
		return query;
	}

	/**
	 * Scans the combo values of the entry and returns the description of the first one whose
	 * Integer value equals getCodOperazione(); with no match, or no combo values, it returns "".
	 */
	private String getOperazioneComboDescription(CmnDACEventLogger dac)
	{
		CtlComboBoxElement[] elements = dac.getCodOperazioneComboValues();
		if (elements != null)
		{
			for (int i=0;i<elements.length;i++)
			{
				if (((Integer)((CtlComboBoxObject)elements[i]).getComboValue()).intValue() == dac.getCodOperazione().intValue())
					return ((CtlComboBoxObject)elements[i]).getComboDescription();
			}
		}

		return "";
	}

	/**
	 * Replaces the five HTML special characters with entities, so "a<b & 'c'" becomes "a&lt;b
	 * &amp; &#39;c&#39;"; any other character is copied unchanged.
	 */
	private static String escapeHtml(String s)
	{
		// A null input stays null, and string concatenation in the callers then writes it as the
		// text null.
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
