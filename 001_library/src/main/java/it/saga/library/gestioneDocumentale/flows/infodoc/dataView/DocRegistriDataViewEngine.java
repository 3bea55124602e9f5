/*
 * Builds the HTML section that lists the registry numbers assigned to one document element,
 * together with the actions its links trigger. The constructor takes the element and the collapsed
 * flag from the builder params. getDataViewHtmlActionsDescription reads the numbers, emits a
 * collapse link and, when the section is expanded, a table with one row per number. It returns
 * both the HTML and the action array in a DocDataViewEngineResult. getAnnullatoIcon supplies the
 * status cell of each row.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.util.ArrayList;
import java.util.List;

public class DocRegistriDataViewEngine extends DocDataViewElementEngine
{
	/**
	 * Whether only the collapse link is rendered; set once from the builder params in the
	 * constructor.
	 */
	private boolean collapsed = false;
	private DocDACDocumenti elementoDocumentale;

	public DocRegistriDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
		this.elementoDocumentale = htmlParams.getElementoDocumentale();
		this.collapsed = htmlParams.isCollapsed();
	}

	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession cfgUserSession) throws SagaException {
		List actionsList = new ArrayList();

		// The single positional parameter is the element pkid. Join fetch loads each number's
		// registry in the same query so each row can print it, and ordering by pkid keeps the rows
		// in a stable order.
		String queryToReadDac = "select n from DocDACElementiNumeri n" + " join fetch n.registro " + " where n.elemento=?" + " order by n.pkid";
		List dacs = CmnService.readCollection(queryToReadDac, new Object[]{this.elementoDocumentale.getPkid()});

		// With no numbers, the whole section, collapse link included, is replaced by an empty
		// result.
		if ((dacs != null) && (dacs.size() > 0)) {
			DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();

			String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Registri");

			// The collapse action is always the first entry of the returned array; when the
			// section is collapsed it is the only one.
			actionsList.add(actionCollapse);

			String tableCollapseOpen = ("<table border='0' cellpadding='2'><tr><td>" + linkCollapse) + "</td></tr>";
			String registriTable = "";

			if (!this.collapsed) {
				String detailColumn = "";

				// The extra header cell appears only in debug mode, matching the per-row detail
				// cell below, so the header and the rows keep the same column count.
				if (MnuUtils.isDebug())
					detailColumn = "<th  style='background-color: white' ></th>";
				registriTable = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' >";

				registriTable = registriTable + "<tr><th  style='background-color: white' >" + "Registro" +
											  "</th><th  style='background-color: white' >" +
											  "Numero" +
											  "</th><th  style='background-color: white' >" +
											  "Anno" +
											  "</th><th  style='background-color: white' >" +
											  "Data" +
											  "</th><th  style='background-color: white' >" +
											  "Utente ins." +
											  "</th><th  style='background-color: white' >" +
											  "Data ins." +
											  "</th><th  style='background-color: white' >" +
											  "</th>" + detailColumn +
											  "</tr>";

				for (int i = 0; i < dacs.size(); i++) {
					DocDACElementiNumeri numero = (DocDACElementiNumeri) dacs.get(i);

					String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LENTINA_DETTAGLIO);

					// The detail action is registered for every row even outside debug mode, where
					// its link is not rendered. For two numbers, expanded, the array is [collapse,
					// detail1, detail2].
					DocInfoHtmlAction actionDetail = DocInfoHtmlAction.createActionElementDetail(numero.getRegistro());

					String linkDettaglioRegistro = DocDataViewAction.getLinkForDataView(actionDetail, linkDettaglioImage);

					actionsList.add(actionDetail);

					String linkDettaglioColumn = "";

					if (MnuUtils.isDebug()) {
						linkDettaglioColumn = "<td  style='background-color: white' >" + linkDettaglioRegistro + "</td>";
					}

					registriTable =
							registriTable + "<tr>" + "<td  style='background-color: white' >" + numero.getRegistro() +
											 "</td>" + "<td " + " style='background-color: white' " + ">" + numero.getNumero() +
											 "</td>" + "<td " + " style='background-color: white' " + ">" + numero.getAnno() +
											 "</td>" + "<td " + " style='background-color: white' " +
											 " title=\"Data di registrazione del documento\">" +
											 CmnDateUtil.dateToString(numero.getData()) + "</td>" + "<td " +
											 " style='background-color: white' " + ">" +
											 numero.getIdUtenteInsStringValueClientSide() + "</td>" + "<td " +
											 " style='background-color: white' " + ">" + CmnDateUtil.dateToString(numero.getDataIns()) +
											 "</td>" + "<td " + " style='background-color: white' " + " title=\"" +
											 numero.getAnnullatoIconTooltipValue() + "\">" + getAnnullatoIcon(numero) + "</td>" +
											 linkDettaglioColumn + "</tr>";
				}

				registriTable += "</table></td></tr>";
			}

			String tableCollapseClose = "</table>";

			String html = (tableCollapseOpen + registriTable) + tableCollapseClose;
			DocInfoHtmlAction[] actions =
					(DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
			return new DocDataViewEngineResult(html, actions);
		} else {
			return DocDataViewEngineResult.emptyResult();
		}
	}

	/**
	 * Returns the cancelled icon only when the flag is TRUE; a null flag counts as not cancelled
	 * and gets the check icon. If the image HTML can't be built, the cell is left empty instead of
	 * failing the whole section.
	 */
	public String getAnnullatoIcon(DocDACElementiNumeri dac) {
		try {
			if ((dac.getFlgAnnullato() != null) && dac.getFlgAnnullato()) {
				return CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.DEL_ROUND_DETAIL);
			} else {
				return CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.CHECK_DETAIL);
			}
		} catch (SagaException e) {
			return "";
		}
	}
}
