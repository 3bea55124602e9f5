/*
 * Builds the HTML block that lists a document's assignments and collects the actions its links
 * trigger. The constructor copies the document and the collapsed flag from the params.
 * getDataViewHtmlActionsDescription then reads the assignments and derives the sending office from
 * them. Unless the document's protocol marks assignments as reserved, it also adds a link to the
 * assignment tree and a collapsible table of rows. Each link's action is appended to one list, so
 * the returned actions follow link order: tree, sender detail, collapse.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

public class DocAssegnamentiDataViewEngine extends DocDataViewElementEngine
{

  private DocDACDocumenti elementoDocumentale;
  private boolean collapsed = false;
  
  public DocAssegnamentiDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
  {
    super(htmlParams);
    // These two fields are copied once here, so a later setHtmlParams on the base class does not
    // change them.
    this.elementoDocumentale = htmlParams.getElementoDocumentale();
    this.collapsed = htmlParams.isCollapsed();
  }
  
  

  @Override
  public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException
  {
    String html = "";
    //
    // array delle azioni da ritornare
    List actionsList = new ArrayList();
    
    String uffioMittenteString = null;

    //
    // restituisce l'elenco delle
    // assegnazioni dell'elemento
    List<DocDACAssegnazioni> assegnamentiList = DocFRMInfoDocumento.readAssegnazioni(this.elementoDocumentale);

    // creo l'elemento che permetta l'interrogazione di dati su tipi assegnazione e status
    DocAssegnatariElemento assElemento = new DocAssegnatariElemento(assegnamentiList);
    
    // ufficio mittente dell'elemento
    CdtDACPkBaseClass uffioMittente;
    uffioMittente = assElemento.getMittente();

    // When no sender is found, neither the sender table nor the tree link appears in the output.
    if (uffioMittente != null)
      uffioMittenteString = uffioMittente.toString();

    String treeAssegnamentiLink = "";
    // The same reserved check is repeated below. When it is true, neither the tree action nor the
    // assignment rows are produced.
    if (!DocFRMInfoDocumento.isAssegnamentiRsv(this.elementoDocumentale.getProtocollo()))
    {
      // treeAssegnamenti
      String treeAssegnamentiImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.TREE_ASSEGNAZIONI_IMG);
      DocInfoHtmlAction action = DocInfoHtmlAction.createActionTreeAssegnazioni(this.elementoDocumentale);
      treeAssegnamentiLink = DocDataViewAction.getLinkForDataView(action, treeAssegnamentiImage);
      // The action is listed even when there is no sender, though its link is only embedded in the
      // sender table below.
      actionsList.add(action);
    }

    //
    // tabella per uffioMittente
    String tableUffioMittente = "";
    if (uffioMittenteString != null)
    {

      DocInfoHtmlAction action = DocInfoHtmlAction.createActionDACDetail(uffioMittente);
      String uffioMittenteLink = DocDataViewAction.getLinkForDataView(action, uffioMittenteString);
      actionsList.add(action);

      // The tree link sits in the right-hand 40-pixel cell of the sender row and is an empty
      // string when assignments are reserved.
      tableUffioMittente = "<table width='100%' border='0' cellpadding='0' cellspacing='5'>" + "<tr><td><b>Ufficio Mittente: </b>" + uffioMittenteLink + "</td>" + "<td width='40' align='right'>" + treeAssegnamentiLink + "</td></tr>" + "</table>";
    }
    // se gli assegnamenti sono riservati non li visualizzo
    List dacs = null;
    if (!DocFRMInfoDocumento.isAssegnamentiRsv(this.elementoDocumentale.getProtocollo()))
    {
      dacs = assegnamentiList;
    }
    //
    // assegnamenti
      if (dacs != null && dacs.size() > 0)
      {

        // The collapse action is added whether or not the element is collapsed, so the
        // "Assegnamenti" header link is always present to toggle it.
        DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
        String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Assegnamenti");
        actionsList.add(actionCollapse);

        String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";

        String table = "";
        // When collapsed, table stays empty and html becomes sender table + header row +
        // "</table>".
        if (!collapsed)
        {
          table = "<tr><td><table "+DocDataViewConstants.TABLE_CLASS+">" + "<tr>";
          table += "<th " + DocDataViewConstants.TH_CLASS + ">Tipo ass.</th><th " + DocDataViewConstants.TH_CLASS + ">Data</th>"+ "<th " + DocDataViewConstants.TH_CLASS + ">Azione</th><th " + DocDataViewConstants.TH_CLASS + ">Utente</th></tr>";
          for (int i = 0; i < dacs.size(); i++)
          {
            DocDACAssegnazioni dac = (DocDACAssegnazioni) dacs.get(i);

            String desTipoAssegnazione = dac.getDesTipoAssegnazione() != null ? dac.getDesTipoAssegnazione() : "";
            // Null fields become empty cells, and the Data cell shows date and time through
            // datetimeToString.
            String dataIni = CmnDateUtil.dateToString(dac.getDataIni()) != null ? CmnDateUtil.datetimeToString(dac.getDataIni()) : "";

            String desStatoAssegnazioneConDestinatario = dac.getDesStatoAssegnazioneConDestinatario() != null ? dac.getDesStatoAssegnazioneConDestinatario() : "";
            String desUtenteUpd = dac.getDesUtenteUpd() != null ? dac.getDesUtenteUpd() : "";
            String desStatoAssegnazioneConDestinatarioTooltipValue = dac.getDesStatoAssegnazioneConDestinatarioTooltipValue() != null ? dac.getDesStatoAssegnazioneConDestinatarioTooltipValue() : "";
            
            // There is one row per assignment in list order: type, start date, status with its
            // tooltip in the title attribute, and updating user.
            table = table + "<tr><td " + DocDataViewConstants.TD_CLASS + ">" + desTipoAssegnazione + "</td><td " + DocDataViewConstants.TD_CLASS + " width='120'>" + dataIni + "</td><td " + DocDataViewConstants.TD_CLASS + " title=\""+desStatoAssegnazioneConDestinatarioTooltipValue+"\">" + desStatoAssegnazioneConDestinatario + "</td><td " + DocDataViewConstants.TD_CLASS + ">" + desUtenteUpd + "</td></tr>";
          }
          table += "</table></td></tr>";
        }

        String tableCollapseClose = "</table>";

        html = tableUffioMittente + tableCollapseOpen + table + tableCollapseClose;
      }
      else
      {
        // With no visible assignments, only the sender table is returned, which is "" when there
        // is no sender. Even then the actions may still hold the tree action.
        html = "".equals(tableUffioMittente) ? "" : tableUffioMittente;
      }

      // Example: not reserved, sender present, three assignments, expanded gives actions [tree,
      // sender detail, collapse] and html holding the sender table, a header and three data rows.
      DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
    
    return new DocDataViewEngineResult(html, actions);
  }

}
