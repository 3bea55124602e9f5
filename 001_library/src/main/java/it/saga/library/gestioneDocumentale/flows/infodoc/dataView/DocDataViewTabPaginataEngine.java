package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.controls.grid.CtlGridUtils;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSourceParams;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Engine per ogni elemento di classe <code>DocDataViewTableElement</code>.
 * Genera la tabella di documenti richiesta e nel caso sono presenti piu di 5 righe applica la paginazione.
 * Mantiene inoltre un parametro relativo ai dati da visualizzare: se tutti o solamente una sotto parte.
 * </p>
 */
public abstract class DocDataViewTabPaginataEngine extends DocDataViewElementEngine
{
    
    /**
     * Elemento documentale corrente
     */
    protected DocDACDocumenti elementoDocumentale;
    
    /**
     * Pagina da mostrare. Nel caso di riferimento alla tabella completa e' bypassato
     */
    protected int numPag = -1;

    /**
     * Max pagine totali
     */
    private Integer maxPag = null;

    /**
     *  Row count
     */
    protected Integer rowCount = null;
    
    /**
     * HTML of the data rows from getTable; stays empty when the query returns no rows, and then
     * getTablePaginata adds no paging links either.
     */
    protected String table = "";
    
    protected DocDataViewEngineResult masterHtml = DocDataViewEngineResult.emptyResult();
    
    protected boolean collapsed = false;
    
    private Integer currentTab;

    
    /**
     * Collects every action created while building the HTML, including collapse and paging links.
     * It is never cleared, so each call to getDataViewHtmlActionsDescription on the same engine
     * appends to it.
     */
    private List actionsList = new ArrayList(); 
    


    
    /**
     * Costruttore di default, che crea il builder assegnando i parametri.
     * 
     * @param htmlParams
     *        Parametri con le informazioni sulla tab da costruire.
     */
    public DocDataViewTabPaginataEngine(DocDataViewHtmlBuilderParams htmlParams)
    {
        super(htmlParams);
        this.elementoDocumentale = htmlParams.getElementoDocumentale();
        this.collapsed = htmlParams.isCollapsed();
        this.numPag = htmlParams.getNumPag();
        this.currentTab = htmlParams.getCurrentTab();
    }
    
    /**
     * Metodo da implementare nelle classi figlie per ottenere il nome del link di
     * collapse da assegnarle al momento della creazione.
     *
     * @return Nome del link di collapse.
     */
    public abstract String getLinkCollapseName();
    
    /**
     * Ritorna la table html relativa agli elementi dati.
     * 
     * @param dacs
     *        Elementi di cui costruire la tabella.
     * @return Table con la lista degli elementi documentali.
     * 
     * @throws SagaException
     *         Eccezione generica.
     */
    public abstract DocDataViewEngineResult getTable(List dacs) throws SagaException;
    
    public abstract DocDataViewEngineResult getIntestazione();
     
    /**
     * Costruisce la query per la visualizzazione. 
     *   
     * @return Query per la visualizzazione.
     * @throws SagaException Eccezione generica
     */
    public abstract ExpQuery buildQueryExpQuery() throws SagaException;   
    
    /**
     * Costruisce la query di conteggio delle righe. 
     *   
     * @return Query di conteggio.
     * @throws SagaException Eccezione generica
     */
    public abstract ExpQuery buildQueryCount() throws SagaException;   
    
    
    
    public abstract DocDataViewEngineResult getMasterHtml() throws SagaException;
    
 
    
    private DocInfoHtmlAction getActionPaginaAvanti()
    {
        return DocInfoHtmlAction.createActionPag(numPag + 1);    
    }
    
    
    private DocInfoHtmlAction getActionPaginaIndietro()
    {
        return DocInfoHtmlAction.createActionPag(numPag - 1);
    }
 

    /**
     * Reads one page of rows. With the ALL_TAB tab the page size equals the total row count and
     * the page is 0, so every row comes back in one page. Otherwise the page holds 5 rows, numPag
     * selects which one, and the value 5 must match the divisor in getMaxPag.
     */
    private List executeQuery(AutCFGUserSession session, CdtDACQuery query) throws SagaException
    {
        List dacs = null;
        
        int rowPerPage = 0;
        int numeroPagina = 0;
        
        // currentTab is an Integer and may be null, so it is compared with equals on the constant
        // and never unboxed.
        if(DocDataViewConstants.ALL_TAB.equals(currentTab))
        {
            rowPerPage = getRowCount();
            numeroPagina = 0;
        }
        else
        {
            rowPerPage = 5;
            numeroPagina = numPag;
        }
       
        try
        {
        	CtlGridQueryDataSourceParams params = new CtlGridQueryDataSourceParams("als", false, query, rowPerPage , numeroPagina, false);
        	dacs = CtlGridUtils.getBLG().getPartition(session, params);
        }
        catch(RemoteException e)
        {
            throw new SagaException(e);
        }
        return dacs;
    }
    
        
    
    
    /**
     * Order matters: the master HTML and the table must be built before the header and the paging
     * links, because they all add their actions to the same actionsList.
     */
    public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session)
            throws SagaException
    {
        
        this.masterHtml = getMasterHtml();
        
        actionsList.addAll(CmnUtils.asList(masterHtml.getActions()));
        
        List dacs = getDacList(session);
       
        
        // A null list (no query) and an empty list both leave table empty, so no data table and no
        // paging links are produced.
        if(dacs != null && dacs.size() > 0)
        {
            
            DocDataViewEngineResult tableResult = getTable(dacs);
            table = tableResult.getHtml();    
            actionsList.addAll(CmnUtils.asList(tableResult.getActions()));

        }  

        DocDataViewEngineResult intestazioneResult = getIntestazione();
        
        actionsList.addAll(CmnUtils.asList(intestazioneResult.getActions()));
        
        String tablePaginata = getTablePaginata(table);
        
        String htmlTot = "";
        
        /*
         * Costruisco html vuoto solo in questo scenario:
         * header vuoto, una tabella vuota e una tabella di paginazione vuota 
         */
        if(!"".equals(intestazioneResult.getHtml()) 
                || !"".equals(this.masterHtml.getHtml()) 
                || !"".equals(tablePaginata))
        {
            
            if(intestazioneResult.getHtml() != null)
            {
                htmlTot = intestazioneResult.getHtml();
            }
            else
            {
                htmlTot = "";
            }
            
            // When the master HTML is null, string concatenation turns it into the text "null", so
            // the collapsible part is not empty.
            String htmlCollassabile = masterHtml.getHtml() + tablePaginata;
            
            boolean htmlCollassabileEmpty = "".equals(htmlCollassabile); 
            
            // The collapse wrapper is opened even when the element is collapsed, so the collapse
            // link stays visible while the content is hidden.
            if(!htmlCollassabileEmpty)
            {
                htmlTot = htmlTot + getCollapseOpen();
            }
            
            if(!collapsed)
            {
                htmlTot = htmlTot + htmlCollassabile;
            }
            
            if(!htmlCollassabileEmpty)
            {
                htmlTot = htmlTot + getCollapseClose();
            }
        }
        
    
        
        // The cast fails unless every entry in actionsList is a DocInfoHtmlAction; CmnUtils.asList
        // is assumed to add only such items.
        DocInfoHtmlAction[] actions = (DocInfoHtmlAction[])actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
        

        
        return new DocDataViewEngineResult(htmlTot, actions);
    }
    
    
    /**
     * Besides returning HTML, this registers the collapse action in actionsList, so it must be
     * called only once per build.
     */
    protected String getCollapseOpen() throws SagaException
    {
        DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement(); 

        String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, getLinkCollapseName());

        actionsList.add(actionCollapse);
    
        // Collapse 
        String tableCollapseOpen= 
                "<table border='0' cellpadding='2'>"
                +"<tr><td>"+linkCollapse+"</td></tr>";
        
        return tableCollapseOpen;  
    }
    
    protected String getCollapseClose() throws SagaException
    {
        return "</table>"; 
    }

    
    /**
     * Costruisce il cdtDacQuery relativo alla data view dell'oggetto.
     * 
     * @return Query relativa all'elemento dati visalizzati.
     * @throws SagaException Eccezione generica.
     */
    protected CdtDACQuery buildQueryCdtDACQuery() throws SagaException
    {
        
        // A null query from the subclass means there is nothing to show; getDacList then returns
        // null.
        ExpQuery query = buildQueryExpQuery();
        
        if(query != null)
        {
            
            return new CdtDACQuery(query, "als");
       
        }
        else
        {
            return null;
        }
      
    }
    
    
    /**
     * Number of 5-row pages, rounded up and cached after the first call. For example, 12 rows give
     * ceil(12 / 5.0) = 3 pages, and 0 rows give 0 pages.
     */
    protected Integer getMaxPag() throws SagaException
    {    
        if(maxPag == null)
        {
            int rowCount =  getRowCount();
            double rowCountDouble = (double) rowCount;
            double rowPerPageDouble = 5.0;
            
            int maxPagInt = (int)Math.ceil(rowCountDouble / rowPerPageDouble);
            
            maxPag = new Integer(maxPagInt);
            
        }

        return maxPag;
    }
    
  
    
    /**
     * Runs the count query only once per engine, and reuses the result for the page size of
     * ALL_TAB and for maxPag.
     */
    private Integer getRowCount() throws SagaException
    {
        if(rowCount == null)
        {
            ExpQuery query = buildQueryCount();
            
            rowCount =  new Integer(CmnService.count(query.getHQLText(),query.getParams()));
                    
        }   
        
        return rowCount;
    }

    
    /**
     * Costruisce la table html relativa ai link di paginazione.
     * 
     * @param table Table html in cui sono presenti gli elementi riguardanti il documento corrente. 
     * @return Table html con i link di paginazione.
     * @throws SagaException Eccezione generica.
     */
    protected String getTablePaginazione(String table) throws SagaException
    {

        
        // Both actions are always added to actionsList, even when the link is not shown because
        // the current page is the first or the last one.
        DocInfoHtmlAction actionIndietro = getActionPaginaIndietro();
        
        String linkIndietro = DocDataViewAction.getLinkForDataView(actionIndietro, "Indietro");

        actionsList.add(actionIndietro);
          
        DocInfoHtmlAction actionAvanti = getActionPaginaAvanti();
                
        String linkAvanti = DocDataViewAction.getLinkForDataView(actionAvanti, "Avanti");   
        
        actionsList.add(actionAvanti);
                         
        // The paging row spans one cell per "<th" found in the table; with no header cells the
        // colspan is 0.
        int colspan = getNumColTable(table);       
        
        String tablePaginazione = 
                "<tr align=CENTER><td style='background-color: white'  colspan='"+colspan+"'><table border='0'><tr>" 
                + (numPag > 0 ? "<td style='background-color: white' >"+linkIndietro+"</td>" : "")
                +"<td"+( " style='background-color: white' ")+">"+"  "+String.valueOf(numPag + 1)+"/"+String.valueOf(getMaxPag().intValue())+"  </td>"
                + (numPag < (getMaxPag().intValue() - 1) ? "<td style='background-color: white' >"+linkAvanti+"</td>" : "")
                +"</tr></table></td></tr>";  
        
        return tablePaginazione;  
    }
    
    
    /**
     * Costruisce la table html relativa agli elementi del documento corrente, aggiungendovi i link di
     * paginazione. 
     * 
     * @param table Table html con gli elementi relativi al documento corrente.
     * @return Table relativa agli elementi del documento corrente, aggiungendovi i link di paginazione.
     * @throws SagaException Eccezione generica.
     */
    protected String getTablePaginata(String table) throws SagaException
    {
        if("".equals(table))
        {
            return "";
        }
        
        // The paging row goes just before the last closing table tag, so it ends up as the last
        // row of the data table. Without a closing tag the table is returned as it is, with no
        // paging.
        int index = table.lastIndexOf("</table");

        if(index != -1)
        {
            String inizioTable = table.substring(0, index);
            String fineTable = table.substring(index, table.length());

            String htmlPaginazione = 
                ((getMaxPag().intValue() > 0) && (!DocDataViewConstants.ALL_TAB.equals(currentTab))) 
                        ?  getTablePaginazione(table) : "";
            
            return inizioTable+htmlPaginazione+fineTable;
            
        }
        else
        {
            return table;
        }
        
    }
    
    /**
     * Ricava il numero di colonne effettivo relativo alla table passata come parametro.
     * @param table Table da analizzare.
     * @return Numero di colonne della table.
     */
    protected int getNumColTable(String table)
    {
        return countOccurrences(table, "<th");
    }
    
    /**
     * Calcola il numero di occorrenze della stringa sub all'interno della stringa principale main.
     * @param main Stringa in cui effettuare il controllo delle occorrenze.
     * @param sub Stringa da controllare.
     * @return Numero di occorrenze della stringa sub all'interno della stringa principale main.
     */
    public static int countOccurrences(String main, String sub)
    {
       // sub is handled as a regular expression by replaceAll, so it must contain no
       // metacharacters, and an empty sub would divide by zero. For example, with two "<th" in a
       // string the length drops by 6, and 6 / 3 = 2.
       return (main.length() - main.replaceAll(sub, "").length()) / sub.length();
    }
    
    protected List getDacList(AutCFGUserSession session) throws SagaException
    {
        CdtDACQuery query = buildQueryCdtDACQuery();
        
        List dacs = null;
        
        if(query != null)
        {
            dacs = traduciDacList(executeQuery(session, query));
        }
        
        return dacs;
    }
    
    /**
     * Each row of the partition is an Object[] whose first column is the entity; the other columns
     * are dropped.
     */
    private List traduciDacList(List dacs)
    {
        
        if(dacs == null)
        {
            return null;
        }
        
        List newList = new ArrayList(dacs.size());
        
        for(int i=0; i < dacs.size(); i++)
        {
            Object[] obj = (Object[]) dacs.get(i);
            
            newList.add(obj[0]);
            
        }
        
        return newList;
    }


}
