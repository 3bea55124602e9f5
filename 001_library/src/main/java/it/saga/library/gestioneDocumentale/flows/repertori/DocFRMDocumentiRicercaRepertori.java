/*
 * Displays a search over documents that can be entered in a repertory register, with a filter
 * panel above a result grid and a toolbar of actions. The constructor builds the components,
 * forces fixed search parameters onto the filter panel, then sets the initial button state and
 * grid columns. A search merges the grid's base query with the filter clauses, an optional
 * exclusion list and an active-rule check, and binds the result to the grid through a query data
 * source. Selecting a row loads its repertory info to decide whether modify and cancel requests
 * are allowed; these open a request form and then reload only that row. In selection mode, OK and
 * Cancel replace the new-document button, and the chosen row is read back through
 * getSelectedObject after confirmation.
 */
package it.saga.library.gestioneDocumentale.flows.repertori;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDocumentiRicercaFiltriContainer;
import it.saga.library.gestioneDocumentale.flows.DocDocumentiRicercaParams;
import it.saga.library.gestioneDocumentale.flows.DocFRMElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocWCNDocumentiRicercaFiltri;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DocFRMDocumentiRicercaRepertori extends BsfFRMBaseInternalFrame implements
    DocDocumentiRicercaFiltriContainer
{
  private static final Log log = Log.getLog(DocFRMDocumentiRicercaRepertori.class);
  private static final LocLocalizator loc = new LocLocalizator("DocFRMDocumentiRicercaRepertori");

  /**
   * Starts false; only setSelectionMode changes it, together with the visibility of the toolbar
   * buttons.
   */
  private boolean selectionMode = false;

  /**
   * Null or empty means nothing is excluded; otherwise buildQuery adds a not-in clause on these
   * documents' pkids.
   */
  private DocDACDocumenti[] documentiDaEscludere;

  private JPanel pnlMain = new JPanel();
  private DocWCNDocumentiRicercaFiltri pnlFiltri = new DocWCNDocumentiRicercaFiltri();
  private DocWCNGridDocumenti pnlGridDocumenti = new DocWCNGridDocumenti();
  private BorderLayout borderLayout1 = new BorderLayout();
  private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNButton btnClear = new CtlWCNButton(BsfActions.CLEAR,
      1);
  private CtlWCNButton btnSearch = new CtlWCNButton(BsfActions.SEARCH,
      1);
  private CtlWCNButton btnNuovoDocumento = new CtlWCNButton(new CtlAction(
      loc.getResourceByKey("btnNuovoDocumentoText"), CmnImages.DocumentNew, 'N',
      loc.getResourceByKey("btnNuovoDocumentoToolTip")), 2);
  /**
   * Assigned in jbInit from the toolbar, so it is null before then; setSelectionMode checks for
   * null for that reason.
   */
  private JSeparator separatoreSelectionMode;
  private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM,
      2);
  private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL,
      2);
  /**
   * Configured in jbInit and kept disabled by init until a repertoried row with the right
   * permission is selected.
   */
  private CtlWCNButton btnModifica = new CtlWCNButton();
  private CtlWCNButton btnAnnulla = new CtlWCNButton();

  public DocFRMDocumentiRicercaRepertori()
  {
    // A null parameter set makes applySearchParams create a default one.
    this(null);
  }

  public DocFRMDocumentiRicercaRepertori(
      DocDocumentiRicercaParams pSearchParams)
  {
    try
    {
      // Order matters: applySearchParams must run before init, because initGrid reads the app
      // prefix from the filter panel's search params. Any exception is only printed, which can
      // leave the frame partly built.
      jbInit();
      applySearchParams(pSearchParams);
      init();

    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(813, 398));
    this.setTitle(loc.getResourceByKey("formTitle"));
    this.setResizable(true);
    this.setMaximizable(true);
    addStatusbarToContentPane();
    
    
    this.btnAnnulla.setText(loc.getResourceByKey("btnAnnulla"));
    btnAnnulla.setIcon(ProImages.CancelDoc);
    btnAnnulla.setToolTipText(loc.getResourceByKey("btnAnnullaToolTip"));
    btnAnnulla.applyToolbarIconAndTextStyle();
    btnAnnulla.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        DocFRMDocumentiRicercaRepertori.this.btnAnnulla_actionPerformed(e);
      }

    });

    this.btnModifica.setText(loc.getResourceByKey("btnModifica"));
    this.btnModifica.setIcon(ProImages.ModifyDoc);
    this.btnModifica.setToolTipText(loc.getResourceByKey("btnModificaToolTip"));
    this.btnModifica.applyToolbarIconAndTextStyle();
    this.btnModifica.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        btnModifica_actionPerformed(e);
      }
    });

   pnlMain.setLayout(borderLayout1);
   pnlMain.add(pnlFiltri, BorderLayout.NORTH);
   pnlMain.add(pnlGridDocumenti, BorderLayout.CENTER);
   toolbar.add(btnClear, null);
   toolbar.add(btnSearch, null);
   toolbar.add(btnNuovoDocumento, null);
   toolbar.addSeparator();
   toolbar.add(btnModifica, null);
   toolbar.add(btnAnnulla, null);
   toolbar.addSeparator();
   // The separator just added is the last component, so its index is the component count minus
   // one; it is kept so selection mode can show or hide it.
   int separatorSelectionModeIndex = toolbar.getComponentCount() - 1;
   separatoreSelectionMode = (JSeparator) toolbar
   .getComponentAtIndex(separatorSelectionModeIndex);
   toolbar.add(btnOk, null);
   toolbar.add(btnCancel, null);
   
   this.btnOk.addActionListener(new ActionListener()
   {
     @Override
     public void actionPerformed(ActionEvent e)
     {
       btnOk_actionPerformed(e);
     }
   });
 this.btnCancel.addActionListener(new ActionListener()
 {
   @Override
   public void actionPerformed(ActionEvent e)
   {
     btnCancel_actionPerformed(e);
   }
 });
 this.btnClear.addActionListener(new ActionListener()
 {
   @Override
   public void actionPerformed(ActionEvent e)
   {
     btnClear_actionPerformed(e);
   }
 });
 this.btnSearch.addActionListener(new ActionListener()
 {
   @Override
   public void actionPerformed(ActionEvent e)
   {
     btnSearch_actionPerformed(e);
   }
 });
 this.btnNuovoDocumento.addActionListener(new ActionListener()
 {
   @Override
   public void actionPerformed(ActionEvent e)
   {
     btnNuovoDocumento_actionPerformed(e);
   }
 });
    // Every selection change in the grid re-evaluates whether the modify and cancel buttons are
    // enabled.
    this.pnlGridDocumenti.getGrid().getGrid().getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        table_selectionChanged(e);
      }
    });
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(pnlMain, BorderLayout.CENTER);
  }


  private void init() throws Exception
  {
    // Opens in normal mode, with OK, Cancel and their separator hidden; a caller can switch modes
    // afterwards.
    setSelectionMode(false);

    this.btnModifica.setEnabled(false);
    this.btnAnnulla.setEnabled(false);

    initGrid();
    // The new-document button is allowed only when the user holds the "documenti.create"
    // permission.
    this.btnNuovoDocumento.setEnabledAllowed(DocPermessi
        .userHasPermission("documenti.create"));
  }

  private void initGrid()
  {
    // Column configuration name passed to the grid together with the flag that shows the
    // register/repertory columns.
    String parName = "cols_documenti_repertori";
    this.pnlGridDocumenti.setAppPrefix(getSearchParams().getAppPrefix());
    this.pnlGridDocumenti.showRegistroRepertorio(true, parName);
  }

  public void setDocumentiDaEscludere(DocDACDocumenti[] documentiDaEscludere)
  {
    this.documentiDaEscludere = documentiDaEscludere;
  }

  public DocDACDocumenti[] getDocumentiDaEscludere()
  {
    return documentiDaEscludere;
  }

  public boolean isSelectionMode()
  {
    return this.selectionMode;
  }

  /**
   * Toggles between selection mode, where OK and Cancel are shown and the new-document button is
   * hidden, and normal mode, which is the reverse.
   */
  public void setSelectionMode(boolean selectionMode)
  {
    this.selectionMode = selectionMode;
    if (selectionMode)
    {
      this.btnNuovoDocumento.setVisible(false);
      if (this.separatoreSelectionMode != null)
        this.separatoreSelectionMode.setVisible(true);
      this.btnOk.setVisible(true);
      this.btnCancel.setVisible(true);
    } else
    {
      this.btnNuovoDocumento.setVisible(true);
      if (this.separatoreSelectionMode != null)
        this.separatoreSelectionMode.setVisible(false);
      this.btnOk.setVisible(false);
      this.btnCancel.setVisible(false);
    }
  }

  @Override
  public void refresh() {
	    BsfUtils.validateFocusOwner();
	    try
	    {
	      setWaitCursor(true);
	      setStatusMessage(loc.get("msgRicerca"));
	      
	      // The query combines the grid's base clauses with the filters, the exclusions and the
	      // rule check; see buildQuery.
	      ExpQuery query = buildQuery();
	      if (query == null)
	      {
	        setStatusMessage("");
	        return;
	      }
	      query.printQuery();
	      // The last argument is true only when no assignment state is chosen in the filters.
	      CtlGridQueryDataSource ds = new CtlGridQueryDataSource(
	          query.getSelectClause(), query.getFromClause(), query
	              .getWhereClause(), query.getOrderbyClause(), query.getParams(),
	          this.pnlFiltri.getStatoAssegnazione() == null);
	      ds.getPluginManager().add(pnlGridDocumenti.getDataSourcePlugin());
	      pnlGridDocumenti.getGrid().setDataSource(ds);
	      // The row count of the new data source is reported through the "num" parameter of the
	      // found message.
	      setStatusMessage(loc.getResourceByKey("msgFound", // $NON-NLS-1$
	          new LocParameter("num", ds.getRowCount())));
	      // Sorting and field bindings come from the grid panel and are applied after the data
	      // source is attached.
	      ds.setSafeSorting(pnlGridDocumenti.getSafeSorting());
	      ds.setFieldBindings(pnlGridDocumenti.getFieldBindings());
	    } catch (SagaException ex)
	    {
	      // A failed search clears the status text and shows the error; the finally block restores
	      // the cursor in every case.
	      setStatusMessage("");
	      ex.show(this);
	    } finally
	    {
	      setWaitCursor(false);
	    }
  }

  private void applySearchParams(DocDocumentiRicercaParams pSearchParams)
  {
    // Whatever the caller passes, these fields are overwritten: repertoriable documents only,
    // nominativo hidden and locked, and type "I" hidden and locked.
    if (pSearchParams == null)
      pSearchParams = new DocDocumentiRicercaParams();
    pSearchParams.setShowDocRepertoriabili(Boolean.TRUE);
    pSearchParams.setNominativoHidden(true);
    pSearchParams.setNominativoLocked(true);
    pSearchParams.setTipoEUI("I");
    pSearchParams.setTipoEUIHidden(true);
    pSearchParams.setTipoEUILocked(true);
    this.pnlFiltri.applySearchParams(pSearchParams);
  }

  public DocDocumentiRicercaParams getSearchParams()
  {
    return this.pnlFiltri.getSearchParams();
  }

  /**
   * Returns null unless the selection was confirmed with OK. A grid row can be a document or an
   * Object[]: for an array the first element is used if it is a document, otherwise the second.
   * For example, {other, doc} yields doc, and any other shape yields null.
   */
  public DocDACDocumenti getSelectedObject()
  {
    if (!isSelectionOk())
      return null;
    if (this.pnlGridDocumenti.getGrid().getSelectedObject() instanceof DocDACDocumenti)
      return (DocDACDocumenti) this.pnlGridDocumenti.getGrid()
          .getSelectedObject();
    else if (this.pnlGridDocumenti.getGrid().getSelectedObject() instanceof Object[])
    {
      Object[] dacs = (Object[]) this.pnlGridDocumenti.getGrid()
          .getSelectedObject();
      if (dacs.length > 0)
      {
        if (dacs[0] instanceof DocDACDocumenti)
          return (DocDACDocumenti) dacs[0];
        else if (dacs.length > 1 && dacs[1] instanceof DocDACDocumenti)
          return (DocDACDocumenti) dacs[1];
      }
    }
    return null;
  }

  private void btnNuovoDocumento_actionPerformed(ActionEvent e)
  {
    try
    {
      setWaitCursor(true);
      // The new repertory-document form gets the current app prefix and opens modally in edit
      // mode; the grid is searched again only if the form saved something.
      DocFRMDocumentiRepertori frm = new DocFRMDocumentiRepertori(
          getSearchParams().getAppPrefix());
      frm.setEditMode(true);
      frm.centerOnFrame(this);
      openModal(frm);
      if (frm.hasBeenSaved())
      {
        refresh();
      }
    } finally
    {
      setWaitCursor(false);
    }
  }

  private void btnOk_actionPerformed(ActionEvent e)
  {
    // Confirming with no row shows an error and keeps the frame open. setSelectionOk must precede
    // the close so that getSelectedObject returns the row afterwards.
    if (this.pnlGridDocumenti.getGrid().getSelectedObject() == null)
    {
      BsfMsg.error(this, loc.getResourceByKey("msgNoRowsSelected"));
      return;
    }
    setSelectionOk(true);
    doDefaultCloseAction();
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    doDefaultCloseAction();
  }

  private void btnClear_actionPerformed(ActionEvent e)
  {
    // Clears the results, the filter fields and the status message, without running a new search.
    this.pnlGridDocumenti.getGrid().clear();
    this.pnlFiltri.clear();
    setStatusMessage("");
  }

  private void btnSearch_actionPerformed(ActionEvent e)
  {
    refresh();
  }

  @Override
  protected boolean altered()
  {
    // Unsaved changes in the grid count as alterations, in addition to the base frame's own check.
    if (this.pnlGridDocumenti.getGrid().isDirty())
      return true;
    return super.altered();
  }

  private ExpQuery buildQuery()
  {
    // query di base della griglia documenti
    ExpQuery queryGrid = this.pnlGridDocumenti.buildQueryDocumentiFascicolo(
        null, true);
    // i risultati della query partono da queste clausole
    String select = queryGrid.getSelectClause();
    // Each clause starts from the grid's base query; the filters may then replace the from clause
    // and extend the where clause.
    String from = queryGrid.getFromClause();
    String where = queryGrid.getWhereClause();
    String order = queryGrid.getOrderbyClause();
    String desFiltri = queryGrid.getDes();
    // The parameters start with the grid's own, so their positions match the order in which the
    // clauses are appended.
    CdtParamsList params = new CdtParamsList((ArrayList) CmnUtils.asList(queryGrid
        .getParams()));

    // applico i filtri
    try
    {
      ExpQuery queryFilters = this.pnlFiltri.buildQuery();
      // A non-empty from clause from the filters replaces the grid's from clause entirely.
      if (queryFilters.getFromClause() != null
          && !"".equals(queryFilters.getFromClause()))
        from = queryFilters.getFromClause();
      if (queryFilters.getWhereClause() != null)
      {
        // A filter clause that starts with "where" is rewritten so it can be appended. For
        // example, "where d.x = ?" becomes " and  d.x = ?". A clause that does not start with
        // "where" is appended unchanged.
        String whereFilters = queryFilters.getWhereClause().trim();
        if (whereFilters.startsWith("where"))
          whereFilters = " and " + whereFilters.substring(5);
        where = where + " " + whereFilters;
      }
      // Filter parameters follow the grid parameters, and the exclusion array is added after them,
      // matching the order of the clauses.
      if (queryFilters.getParamsList() != null)
        params.getList().addAll(queryFilters.getParamsList());
    } catch (SagaException se)
    {
      // A filter error is shown, but the query is still built from the grid's base clauses without
      // the filters.
      se.show(this);
    }

    // escludo i documenti in documentiDaEscludere
    if (getDocumentiDaEscludere() != null
        && getDocumentiDaEscludere().length > 0)
    {
      // Adds " and d " followed by the not-in clause, and passes all excluded pkids as a single
      // array parameter.
      List docDaEscludereList = CmnUtils.asList(getDocumentiDaEscludere());
      where += " and d "
          + CdtUtils.buildHQLClauseNotInList(docDaEscludereList);
      Long[] docPkidsDaEscludere = CdtUtils.getPkidsOfDACs(docDaEscludereList)
          .toArray(new Long[docDaEscludereList.size()]);
      params.add(docPkidsDaEscludere);
    }

    // aggiungo un controllo che verifica che il tipo documento sia
    // in una regola di assegnamento non cessata di un registro di repertorio
    where += " and exists(select rule from DocDACRegistriRegole rule"
        + " where rule.tipoDocumento = d.tipoDocumento.pkid"
        + " and rule.registro.flgRepertorio = true and rule.flgCessato = false)";

    ExpQuery query = new ExpQuery();
    query.setSelectClause(select);
    query.setFromClause(from);

    where = where.trim();
    // When the grid's where clause was empty, the built text starts with "and". For example, "and
    // exists(...)" becomes "where exists(...)", since substring(4) drops "and ".
    if (where.startsWith("and"))
      where = "where " + where.substring(4);
    query.setWhereClause(where);

    query.setOrderbyClause(order);
    query.setParams(params.toArray());
    query.setDes(desFiltri);
    return query;
  }

  private void btnModifica_actionPerformed(ActionEvent e)
  {
    try
    {
      setWaitCursor(true);
      // Reads the panel's selected row directly, not this frame's getSelectedObject, which needs a
      // confirmed selection.
      DocDACDocumenti documento = this.pnlGridDocumenti.getSelectedObject();
      // Opens a modification request for the selected document; a null form means nothing was
      // opened, so the handler stops there.
      DocFRMElementiModifiche frm = DocFRMElementiModifiche.openFormCreateReq(this,
          documento, DocDACElementiModifiche.TIPO_MODIFICA,false, true, true); // richiesta
                                                        // modifica
      if (frm == null)
        return;
      frm.setAddCollegatiEnabled(false);
      // After a save, only the selected row is reloaded instead of running the search again.
      if (frm.hasBeenSaved())
        refreshSelectedRow();
    } catch (SagaException se)
    {
      se.show(this);
    } finally
    {
      setWaitCursor(false);
    }

  }

  private void btnAnnulla_actionPerformed(ActionEvent e)
  {
    try
    {
      setWaitCursor(true);
      DocDACDocumenti documento = this.pnlGridDocumenti.getSelectedObject();
      // Same flow as btnModifica, but the request is a cancellation.
      DocFRMElementiModifiche frm = DocFRMElementiModifiche.openFormCreateReq(this,
          documento, DocDACElementiModifiche.TIPO_ANNULLAMENTO, false,true, true); // richiesta
                                                        // annullamento
      if (frm == null)
        return;
      frm.setAddCollegatiEnabled(false);
      if (frm.hasBeenSaved())
        refreshSelectedRow();
    } catch (SagaException se)
    {
      se.show(this);
    } finally
    {
      setWaitCursor(false);
    }

  }

  private void table_selectionChanged(ListSelectionEvent e)
  {
    // The repertory info is loaded before the checks, because isRepertoriato and the permission
    // checks depend on it.
    DocDACDocumenti documento = this.pnlGridDocumenti.getSelectedObject();
    if (documento != null)
      try
      {
        documento.loadInfoRepertoriazione();
        // posso modificare un documento solo se è repertoriato e ho i permessi su di esso
        this.btnAnnulla
            .setEnabled(documento.isRepertoriato()
                && documento.isAnnullaReqAllowed());
        this.btnModifica.setEnabled(documento.isRepertoriato()
            && documento.isModLogReqAllowed());
      } catch (SagaException se)
      {
        // On error the buttons keep their previous enabled state.
        se.show(this);
      }
    else
    {
      // With no selected document, neither request is possible.
      this.btnAnnulla.setEnabled(false);
      this.btnModifica.setEnabled(false);
    }

  }
  
  private void refreshSelectedRow() {
	    try {
	      // After the row is reloaded, its repertory info is loaded again, so that the next button
	      // checks use current data. Errors are shown rather than thrown.
	      pnlGridDocumenti.refreshSelectedRow();
	      //aggiorno le info repertori
	      DocDACDocumenti doc = pnlGridDocumenti.getSelectedObject();
	      //aggiorno anche l'oggetto sul box selezionato
	      if(doc != null)
	        doc.loadInfoRepertoriazione();
	    } catch (SagaException se) {
	      se.show(this);
	    }
	  }

}
