/*
 * Renders who inserted, protocolled and last modified a document, with the matching timestamps, as
 * an HTML table with a link on each user name. Users are read by id through UtrService. Each user
 * read gives one detail action, added in row order: insertion, protocol when present, then last
 * update. All timestamps use the pattern dd/MM/yyyy HH:mm:ss.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

public class DocInfoUtentiLogDataViewEngine extends DocDataViewElementEngine {

    private DocDACDocumenti elementoDocumentale;

    public DocInfoUtentiLogDataViewEngine(DocDataViewHtmlBuilderParams htmlParams) {
        super(htmlParams);
        this.elementoDocumentale = htmlParams.getElementoDocumentale();
    }

    /**
     * Returns two rows and two actions for a document without a protocol, and three of each when a
     * protocol is present.
     */
    public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException {
        List actionsList = new ArrayList();

        String infoUtentiLog = "";

        String utenteInsString = "";
        String dataIns = "";

        String utenteProtString = "";
        String dataProt = "";

        String utenteUpdString = "";
        String dataUpd = "";

        String utenteProtLink = "";
        String utenteInsLink = "";
        String utenteUpdLink = "";

        // A user that cannot be found would make getDescrizione fail, so every user id read here
        // must resolve.
        UtrDACUtentiruoli utenteIns = UtrService.readUser(this.elementoDocumentale.getIdUtenteIns());
        // The description is escaped before it becomes link text; a null description stays null.
        utenteInsString = escapeHtml(utenteIns.getDescrizione());
        dataIns = CmnDateUtil.dateToString(this.elementoDocumentale.getDataIns(), "dd/MM/yyyy HH:mm:ss");
        DocInfoHtmlAction actionIns = DocInfoHtmlAction.createActionDACDetail(utenteIns);
        utenteInsLink = DocDataViewAction.getLinkForDataView(actionIns, utenteInsString);
        actionsList.add(actionIns);

        if (this.elementoDocumentale.getProtocollo() != null) {
            // The protocol user is the one who inserted the protocol, and the date comes from the
            // protocol.
            UtrDACUtentiruoli utenteProt = UtrService.readUser(this.elementoDocumentale.getProtocollo().getIdUtenteIns());
            utenteProtString = escapeHtml(utenteProt.getDescrizione());
            dataProt = CmnDateUtil.dateToString(this.elementoDocumentale.getProtocollo().getDataProt(), "dd/MM/yyyy HH:mm:ss");
            DocInfoHtmlAction actionProt = DocInfoHtmlAction.createActionDACDetail(utenteProt);
            utenteProtLink = DocDataViewAction.getLinkForDataView(actionProt, utenteProtString);
            actionsList.add(actionProt);
        }
        // The update user is read unconditionally, like the insertion user, so the document must
        // carry an update user id.
        UtrDACUtentiruoli utenteUpd = UtrService.readUser(this.elementoDocumentale.getIdUtenteUpd());
        utenteUpdString = escapeHtml(utenteUpd.getDescrizione());
        dataUpd = CmnDateUtil.dateToString(this.elementoDocumentale.getDataUpd(), "dd/MM/yyyy HH:mm:ss");
        DocInfoHtmlAction actionUpd = DocInfoHtmlAction.createActionDACDetail(utenteUpd);
        utenteUpdLink = DocDataViewAction.getLinkForDataView(actionUpd, utenteUpdString);
        actionsList.add(actionUpd);

        // Each row pairs a user link with its date in two cells, and cellspacing 5 separates them.
        infoUtentiLog = "<table border='0' cellpadding='0' cellspacing='5'><tr><td><b>Utente inserimento: </b>" + utenteInsLink + "</td><td><b>Inserito in data: </b>" + dataIns + "</td></tr>";
        if (this.elementoDocumentale.getProtocollo() != null) {
            infoUtentiLog = infoUtentiLog + "<tr><td><b>Utente di protocollazione: </b>" + utenteProtLink + "</td><td><b>Registrato in data: </b>" + dataProt + "</td></tr>";
        }
        infoUtentiLog = infoUtentiLog + "<tr><td><b>Utente di ultima modifica: </b>" + utenteUpdLink + "</td><td><b>Modificato in data: </b>" + dataUpd + "</td></tr>";

        infoUtentiLog = infoUtentiLog + "</table>";

        // Sizing the target array to the list lets toArray fill it and return it typed as
        // DocInfoHtmlAction[].
        DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
        return new DocDataViewEngineResult(infoUtentiLog, actions);
    }

    /**
     * Escapes &, <, >, " and ' to entities in one pass; null stays null.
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
}
