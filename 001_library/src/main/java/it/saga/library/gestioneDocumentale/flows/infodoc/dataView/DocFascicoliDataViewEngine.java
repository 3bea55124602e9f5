/*
 * Renders the fascicoli a document is filed in as a collapsible HTML table, and returns it
 * together with the actions its links trigger. getDataViewHtmlActionsDescription loads the
 * relations through the query built by DocFRMInfoDocumento.buildQueryFascicoli. It always emits a
 * collapse link. When the collapsed flag from the builder parameters is false, it also emits one
 * row per relation, with an icon chosen by getIconFolder, escaped texts and a detail link. Actions
 * enter the returned array in the same order as their links appear in the HTML.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DocFascicoliDataViewEngine extends DocDataViewElementEngine {

    private DocDACDocumenti elementoDocumentale;
    /**
     * Read once from the builder parameters. When true, only the collapse link row is emitted, and
     * no relation rows or detail actions are built.
     */
    private boolean collapsed = false;

    public DocFascicoliDataViewEngine(DocDataViewHtmlBuilderParams htmlParams) {
        super(htmlParams);
        this.elementoDocumentale = htmlParams.getElementoDocumentale();
        this.collapsed = htmlParams.isCollapsed();
    }

    /**
     * A null or empty query result gives DocDataViewEngineResult.emptyResult(), so a document with
     * no fascicoli shows no collapse link at all.
     */
    public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException {
        List actionsList = new ArrayList();
        ExpQuery query = DocFRMInfoDocumento.buildQueryFascicoli(this.elementoDocumentale);
        // Each element is cast to DocDACRelazioni, and its elementoRelazione to DocDACFascicoli,
        // inside the loop; any other type throws ClassCastException there.
        List dacs = CmnService.readCollection(query.getHQLText(), query.getParams());

        if ((dacs != null) && (dacs.size() > 0)) {
            DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
            String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Altri Fascicoli");
            // The collapse action is added whether or not the table is collapsed, so a non-empty
            // result always holds it as its first action.
            actionsList.add(actionCollapse);

            // The outer table opened here is closed by tableCollapseClose. The inner table sits
            // inside one of its rows, so both the collapsed and the expanded output stay well
            // formed.
            String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";
            String table = "";

            if (!this.collapsed) {
                // The black background with cellspacing 1 shows through the gaps between the white
                // cells as thin grid lines.
                table = "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' >";

                // The header has five columns: icon, fascicolo, user, date and detail link. Every
                // data row must emit five cells to match.
                table = table + "<tr><th  style='background-color: white' ></th><th  style='background-color: white' >Fascicolo</th><th  style='background-color: white' >Utente fascicolazione</th><th  style='background-color: white' >Data fascicolazione</th><th  style='background-color: white' ></th></tr>";

                for (int i = 0; i < dacs.size(); i++) {
                    DocDACRelazioni rel = (DocDACRelazioni) dacs.get(i);

                    String linkDettaglioImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.LENTINA_DETTAGLIO);
                    DocInfoHtmlAction actionDetail = DocInfoHtmlAction.createActionDACDetail(rel.getElementoRelazione());
                    String linkDettaglio = DocDataViewAction.getLinkForDataView(actionDetail, linkDettaglioImage);
                    // Each row contributes one detail action. With n relations the array holds n+1
                    // actions: the collapse action, then one per row in query order.
                    actionsList.add(actionDetail);

                    // The icon and detail link are markup and go in as they are; the fascicolo
                    // text and the user description pass through escapeHtml.
                    table = table + "<tr><td " + " style='background-color: white' " + ">" + getIconFolder((DocDACFascicoli) rel.getElementoRelazione()) + "</td>" + "<td " + " style='background-color: white' " + ">" + escapeHtml(rel.getElementoRelazione().toString()) + "</td>" + "<td " + " style='background-color: white' " + " title=\"Utente che ha fascicolato il documento\">" + escapeHtml(rel.getDesUtenteIns()) + "</td>" + "<td " + " style='background-color: white' " + " title=\"Data di fascicolazione del documento\" width='120'>" + CmnDateUtil.datetimeToString(rel.getDataIns()) + "</td>" + "<td " + " style='background-color: white' " + ">" + linkDettaglio + "</td></tr>";
                }

                table = table + "</table></td></tr>";
            }

            String tableCollapseClose = "</table>";

            String html = tableCollapseOpen + table + tableCollapseClose;
            DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);

            return new DocDataViewEngineResult(html, actions);
        }

        return DocDataViewEngineResult.emptyResult();
    }

    /**
     * Replaces the five HTML special characters with entities, for example a<b becomes a&lt;b.
     * Null input gives back null, not an empty string.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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
     * Chooses the icon by precedence. A closing date wins over every flag. Otherwise
     * flgArchivistico explicitly false selects the blue variants, while null or true selects the
     * plain ones. Within either pair, flgEterogeneo true selects the network variant, and null
     * counts as false. Example: no closing date, archivistico false, eterogeneo true gives
     * FOLDER_NETWORK_BLUE.
     */
    public String getIconFolder(DocDACFascicoli dac) {
        URL urlFolder = null;
        if (dac.getDataChiusura() != null) {
            urlFolder = DocDataViewConstants.FOLDER_CLOSED;
        } else if ((dac.getFlgArchivistico() != null) && (!dac.getFlgArchivistico().booleanValue())) {
            if ((dac.getFlgEterogeneo() != null) && (dac.getFlgEterogeneo().booleanValue())) {
                urlFolder = DocDataViewConstants.FOLDER_NETWORK_BLUE;
            } else {
                urlFolder = DocDataViewConstants.FOLDER_BLUE;
            }

        } else if ((dac.getFlgEterogeneo() != null) && (dac.getFlgEterogeneo().booleanValue())) {
            urlFolder = DocDataViewConstants.FOLDER_NETWORK;
        } else {
            urlFolder = DocDataViewConstants.FOLDER;
        }

        // If building the image HTML throws SagaException, an empty string is returned and the row
        // is built without an icon.
        try {
            return CtlDataViewUtils.getHtmlForImage(urlFolder);
        } catch (SagaException e) {
        }
        return "";
    }

    private ExpQuery buildQuery() throws SagaException {
        String select = null;
        String from = null;
        String where = null;
        String order = null;

        select = "SELECT r";
        from = "FROM DocDACRelazioni r LEFT JOIN FETCH r.elementoRelazione LEFT JOIN FETCH r.elementoRelazione.titolario LEFT JOIN FETCH r.elementoRelazione.ufficioCarico LEFT JOIN r.elementoRelazione.tipoDocumento";
        where = "WHERE r.elemento=? AND (r.tipo=? OR r.tipo=?) ";
        order = "ORDER BY r.tipo, r.pkid";

        ArrayList params = new ArrayList();
        params.add(this.elementoDocumentale.getPkid());
        params.add(DocDACRelazioni.TIPO_LINK);
        params.add(DocDACRelazioni.TIPO_CONTENIMENTO);
        where = where + DocFlowsUtils.getFascicoliACLQueryWhereFinalSegment("r.elementoRelazione", params);

        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());

        return query;
    }
}
