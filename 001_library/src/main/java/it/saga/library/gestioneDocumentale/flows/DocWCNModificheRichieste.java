/*
 * Shows the modification requests of document elements in a read-only grid, loaded by a query
 * filtered on the optional state, type and element held in fields. The constructor stores those
 * filters and the column mode, lays out the grid and builds its columns. Data appears only when
 * refresh() runs the query and sets it as the grid's data source. A left double click opens the
 * selected request in a modal edit dialog and reloads the list afterwards. The element, type and
 * mode setters rebuild the columns at once; the filters themselves take effect at the next
 * refresh().
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Presenta la lista delle richieste di modifica degli elementi documentali.
 * <p>
 * Le colonne visibili dipendono dalla modalita' (ricerca richieste o storico) e, lato client,
 * dalla configurazione colonne dell'utente.
 */
public class DocWCNModificheRichieste extends BsfWCNBasePanel {
  private static final Log log = Log.getLog(DocWCNModificheRichieste.class);
  private static final LocLocalizator loc = new LocLocalizator("DocWCNModificheRichieste");


  /**
   * Column-mode keys. The current key decides which columns are visible, and it is also passed as
   * a parameter name to the client column configurator.
   */
  public static final String COL_PAR_NAME_RICERCA_REQ = "col_modifiche_log_richieste";
  public static final String COL_PAR_NAME_SHOW_HISTORY = "col_modifiche_log_show_history";

  /**
   * Optional query filters read by buidQuery; a null value leaves its condition out of the where
   * clause.
   */
  private DocDACElementi elementoDocumentale;
  private Integer stato;
  private Integer tipo;
  /**
   * A null value is replaced with the search-mode key the first time initGridColumns runs.
   */
  private String columnParName; // parametro per visualizzazione colonne


  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  private BorderLayout borderLayout1 = new BorderLayout();

  public DocWCNModificheRichieste() {
    this(null,null,null,null);
  }

  public DocWCNModificheRichieste(String columnParName) {
    this(null,null,null,columnParName);
  }

  /**
   * Any argument may be null. Errors raised while building the panel are only printed, so
   * construction still returns a panel.
   */
  public DocWCNModificheRichieste(DocDACElementi elementoDocumentale, Integer stato, Integer tipo, String columnParName) {
    this.elementoDocumentale = elementoDocumentale;
    this.stato = stato;
    this.tipo = tipo;
    this.columnParName = columnParName;
    try {
      jbInit();
      init();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Inizializzazione del controllo. Viene eseguita dopo il caricamento dei componenti
   */
  private void init() {
    initGrid();
  }

  private void jbInit() throws Exception {
    this.setForeground(Color.darkGray);
    this.setLayout(borderLayout1);
    // Double clicks on the grid go to grid_mouseClicked, which decides whether to open the
    // selected request.
    grid.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          grid_mouseClicked(e);
        }
    });
    this.add(grid, BorderLayout.CENTER);
  }

  private void initGrid() {
    initGridColumns();
    grid.setEditable(false);
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
  }

  /**
   * Static descriptors for every column the grid can show, so all panels share the same instances.
   * Titles come from the localizator, and the second argument names the method or property read
   * from each row object.
   */
  private static CtlGridColumnDescriptor
    COL_STATO =                                                                                                        //inizio colonna
    new CtlGridColumnDescriptor(
               loc.getResourceByKey("colStato"),
               "getIconStato()",
               -70,
               false)                                                                  /*niente autoTooltip */ .setFieldBindingNC("tipo")
    //fine colonna
    ,
    COL_TIPO =                                                                                                        //inizio colonna
    new CtlGridColumnDescriptor(
              loc.getResourceByKey("colTipo"),
              "getIconTipo()",
              -33,
              false)                                                                   .setFieldBindingNC("tipo")
    ,
    COL_DATA_RICH =                                                                                                   //inizio colonna
    new CtlGridColumnDescriptor(
              new CtlGridColumnProperties(
                   loc.getResourceByKey("colDataRich"),
                   "dataRichiesta",
                   -110)                                                                   .editable(false)
                   .behaviourClass(CtlTableCellBehaviour_Timestamp.class)
            )                                                                            //fine colonna
    ,
    COL_UTENTE_RICH =
    new CtlGridColumnDescriptor(
              loc.getResourceByKey("colUtrRich"),
              "utenteRichiesta",
              140,
              false)                                                                    .setAutoTooltipNC(true)
    ,
    COL_DES_RICH =
    new CtlGridColumnDescriptor(
                    loc.getResourceByKey("colDesRich"),
                    "desRichiesta",
                    320,
                    false)                                                             .setAutoTooltipNC(true)
    ,
    COL_DOC =
    new CtlGridColumnDescriptor(
                    loc.getResourceByKey("colElemento"),
                    "elemento",
                    200,
                    false
                    )                                                                  .setAutoTooltipNC(true)
    ,
    COL_DATA_EXEC =
    new CtlGridColumnDescriptor(
              new CtlGridColumnProperties(
                   loc.getResourceByKey("colDataExec"),
                   "dataEsecuzione",
                   -110)                                              .editable(false)
                   .behaviourClass(CtlTableCellBehaviour_Timestamp.class)
            )                                                                            //fine colonna
    ,
    COL_UTR_EXEC =                                                                                                        //inizio colonna
    new CtlGridColumnDescriptor(
              loc.getResourceByKey("colUtrExec"),
              "utente",
              140,
              false)                                                                   .setAutoTooltipNC(true)
    ,
   COL_DES_AUTH =
   new CtlGridColumnDescriptor(
             loc.getResourceByKey("colDesAuth"),
             "desMotivoAuth",
             320,
             false)                                                                  .setAutoTooltipNC(true)
   ;

  /**
   * Registers all nine columns with the grid and chooses which are visible from columnParName. Any
   * value other than the history key counts as search mode. Search mode shows six columns: state,
   * type, request date, requesting user, request description and element. History mode drops state
   * and element and adds execution date, executing user and authorization description, giving
   * seven columns.
   */
  private void initGridColumns() {
    // A null mode falls back to the search key, and that key is stored back into the field.
    if(columnParName == null)
      columnParName = COL_PAR_NAME_RICERCA_REQ;

    // The full list fixes the order the columns have in the grid, whatever subset is visible.
    List allColumns = new ArrayList();
    //aggiungo tutte le colonne possibili in quest'ordine:
    allColumns.add(COL_STATO);
    allColumns.add(COL_TIPO);
    allColumns.add(COL_DATA_RICH);
    allColumns.add(COL_UTENTE_RICH);
    allColumns.add(COL_DES_RICH);
    allColumns.add(COL_DOC);
    allColumns.add(COL_DATA_EXEC);
    allColumns.add(COL_UTR_EXEC);
    allColumns.add(COL_DES_AUTH);

    CtlGridColumnDescriptor[] allColumnsArray =
             (CtlGridColumnDescriptor[])allColumns.toArray(new CtlGridColumnDescriptor[allColumns.size()]);

    List viewColumns = new ArrayList();
    //aggiungo solo le colonne visibili nella modalita' corrente
    if(!COL_PAR_NAME_SHOW_HISTORY.equals(columnParName))
      viewColumns.add(COL_STATO);
    viewColumns.add(COL_TIPO);
    viewColumns.add(COL_DATA_RICH);
    viewColumns.add(COL_UTENTE_RICH);
    viewColumns.add(COL_DES_RICH);
    if(!COL_PAR_NAME_SHOW_HISTORY.equals(columnParName))
      viewColumns.add(COL_DOC);
    if(COL_PAR_NAME_SHOW_HISTORY.equals(columnParName))
      viewColumns.add(COL_DATA_EXEC);
    if(COL_PAR_NAME_SHOW_HISTORY.equals(columnParName))
      viewColumns.add(COL_UTR_EXEC);
    if(COL_PAR_NAME_SHOW_HISTORY.equals(columnParName))
      viewColumns.add(COL_DES_AUTH);

    CtlGridColumnDescriptor[] viewColumnsArray =
             (CtlGridColumnDescriptor[])viewColumns.toArray(new CtlGridColumnDescriptor[viewColumns.size()]);

    try {
      // The column configurator is installed only in a client session. A SagaException from it is
      // shown on the parent form, and the columns are still set below.
      if(AutCFGClientSession.isClient()) {
        grid.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(grid.getGrid(),
            allColumnsArray, viewColumnsArray,
            true, "doc", columnParName, true));
      }
    } catch(SagaException ex) {
      ex.show(this.getParentForm());
    }
    // This runs on every call, so each setter that calls initGridColumns replaces the grid's
    // columns.
    grid.setColumns(DocDACElementiModifiche.class, allColumnsArray);
  }

  //
  // AZIONI
  //
  public void refresh() {
    //recupero la query da eseguire
    try {
      // The query is rebuilt from the current filters on each call, so values set through the
      // setters are used here. A SagaException from building the query or the data source is shown
      // on the parent form.
      ExpQuery query = buidQuery();

      CtlGridQueryDataSource ds = new CtlGridQueryDataSource(query.getSelectClause(),
                                      query.getFromClause(),
                                      query.getWhereClause(),
                                      query.getOrderbyClause(),
                                      query.getParams(),
                                      true);

      grid.setDataSource(ds);
    } catch (SagaException se) {
      se.show(this.getParentForm());
    }
  }

  private void grid_mouseClicked(MouseEvent e) {
    // Opens only on a double click whose modifiers equal exactly the left-button mask. A double
    // click with Shift or Ctrl held, or with another button, does nothing.
    if(e.getClickCount() == 2 && e.getModifiers() == MouseEvent.BUTTON1_MASK) { //modifiers == 16
      openRichiesta();
    }
  }

  /**
   * With no selected row it shows the msgErrOpenReq error and returns. Otherwise it opens the
   * request modally in edit mode and reloads the list once the dialog returns.
   */
  public void openRichiesta() {
    DocDACElementiModifiche richiesta =
          (DocDACElementiModifiche)grid.getSelectedObject();
    if(richiesta == null) {
      Msg.error(getParentForm(), DocWCNModificheRichieste.class, "msgErrOpenReq");
      return;
    }
    try{
      setWaitCursor(true);
      // An element type that is still a proxy is replaced with one read by its pkid before the
      // dialog uses it.
      if(CdtUtils.isProxyAndNotNull(richiesta.getTipoElemento())) {
        richiesta.setTipoElemento(DocDACTipiElemento.readTipoDocumento(richiesta.getTipoElemento().getPkid()));
      }
      CtlShowDetailsParams params = new CtlShowDetailsParams(this.getParentForm());
      params.setModal(true);
      params.setAutoCenterFrame(true);
      params.setSelectionMode(false);
      params.setEditMode(true);
      richiesta.showDetails(params);
      // Because the dialog is modal, this reload runs only after the dialog is closed.
      refresh();
    } finally {
      // The finally block resets the wait cursor even when showDetails or refresh throws.
      setWaitCursor(false);
    }
  }

  /**
   * Each non-null filter appends " and <condition> " together with one parameter, so the
   * parameters follow the order of the ? marks. The from clause fetches the element, its document
   * type, the requesting user and the executing user in the same query. The document type and the
   * executing user use left joins, so rows without them are kept.
   */
  private ExpQuery buidQuery() {
    //genero la query
    String select = "select em";
    String from = "from DocDACElementiModifiche em join fetch em.elemento left join fetch em.elemento.tipoDocumento join fetch em.utenteRichiesta left join fetch em.utente";
    String where = "";
    List params = new ArrayList();
    if(stato != null) {
      where += " and em.stato = ? ";
      params.add(stato);
    }
    if(tipo != null) {
      where += " and em.tipo = ? ";
      params.add(tipo);
    }
    if(elementoDocumentale != null) {
      where += " and em.elemento = ? ";
      params.add(elementoDocumentale.getPkid());
    }

    where = where.trim();
    // The leading "and" is turned into "where". Example: stato 2 and an element with pkid 15, with
    // tipo null, give "and em.stato = ?  and em.elemento = ?". That becomes "where  em.stato = ?
    // and em.elemento = ?" with parameters [2, 15]. With no filters the where part stays empty.
    if(where.startsWith("and")){
      where = "where " + where.substring(3);
    }


    // Newest requests come first; state, then pkid, order requests that share the same date.
    String orderBy = "order by em.dataRichiesta desc, em.stato, em.pkid";

    return new ExpQuery(select, from, where, orderBy, params.toArray( new Object[params.size()]) );
  }

  //Accessor
  public void setElementoDocumentale(DocDACElementi elementoDocumentale) {
    // The columns are rebuilt at once, but the data is reloaded only by the next refresh().
    this.elementoDocumentale = elementoDocumentale;
    initGridColumns();
  }

  public DocDACElementi getElementoDocumentale() {
    return elementoDocumentale;
  }

  public void setStato(Integer stato) {
    // The value is only stored; the new state filter is used at the next refresh().
    this.stato = stato;
  }

  public Integer getStato() {
    return stato;
  }

  public void setTipo(Integer tipo) {
    this.tipo = tipo;
    initGridColumns();
  }

  public Integer getTipo() {
    return tipo;
  }

  /**
   * Returns the panel's own grid scroller, so callers act on the same grid this panel fills.
   */
  public CtlGrid getGid() {
    return grid;
  }

  public int getRichiesteCount() {
    // Counts the rows currently loaded in the grid, as of the last refresh().
    return grid.getRowCount();
  }

  /**
   * Rebuilds the columns for the new mode; a null key falls back to search mode.
   */
  public void setColumnParName(String columnParName) {
    this.columnParName = columnParName;
    initGridColumns();
  }

  public String getColumnParName() {
    return columnParName;
  }

  //utilities
  public void configureColumnHistoryMode() {
    // History mode shows the execution columns in place of state and element.
    setColumnParName(COL_PAR_NAME_SHOW_HISTORY);
  }
  public void configureColumnSearchReqMode() {
    setColumnParName(COL_PAR_NAME_RICERCA_REQ);
  }

}
