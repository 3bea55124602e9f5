/*
 * Swing internal frame that lists register counters in an editable grid and lets the user add,
 * edit, delete, check and save them. The constructor runs jbInit to build the layout and wire
 * listeners, then init to define columns, and init calls refresh to load rows through CmnService.
 * Saving and checking both go through validateRegistroContatore, which checks one row against the
 * register's flags and rules and against the other grid rows. The optional registro field drives
 * everything: it narrows the loaded rows and supplies the register for new rows. In debug mode a
 * right click can realign a counter with the highest number already assigned.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Integer;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchFRMSearch;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Form per la visualizzazione e la gestione dei contatori dei registri<br>
 */
public class DocFRMRegistriContatori extends BsfFRMBaseInternalFrame {

  /**
   * Used only by the right-click recompute to log the built query when debug logging is on.
   */
  private static final Log log = Log.getLog(DocFRMRegistriContatori.class);

  /**
   * Registro
   */
  private DocDACRegistri registro;

  private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller("East");
  private JPanel pnlMain = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlAltriFascicoli = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlHeaderAltriFascicoli = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private JPanel pnlDocumento = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel pnlTop = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();

  private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE, 2);
  private CtlWCNButton btnCheck = new CtlWCNButton();

  public DocFRMRegistriContatori() {
    this(null);
  }

  /**
   * jbInit must run before init, because init's refresh fills the grid that jbInit has already
   * placed and wired.
   */
  public DocFRMRegistriContatori(DocDACRegistri registro) {
    this.registro = registro;
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  /**
   * Each property name is read from DocDACRegistriContatori, so renaming a bean property also
   * needs the matching string here.
   */
  private void init() {

    CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[] {
        //                      colonna 1
        new CtlGridColumnDescriptor(new CtlGridColumnProperties("Registro", "registro", 200).editable(false)),
        //                      colonna 2
        new CtlGridColumnDescriptor(new CtlGridColumnProperties("Anno", "anno", 35).editable(true).behaviourInstance(new CtlTableCellBehaviour_Integer(grid.getGrid(),
                                                                                                        1))),
        //                      colonna 3
        new CtlGridColumnDescriptor(new CtlGridColumnProperties("Numero", "contatore", 50)),
        //                      colonna 4
        new CtlGridColumnDescriptor(new CtlGridColumnProperties("Tipo Doc.", "tipoDocumento", 150).editable(true))

    };



    // Columns must be set before refresh calls setRows, since the rows are shown through these
    // descriptors.
    grid.setColumns(DocDACRegistriContatori.class, columns);

    grid.setNewRowInsertEnabled(true);
    grid.setForceInsertLocationEnd();
    grid.setRowDeleteEnabled(true);
    grid.setEditable(true);
    grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    grid.setRowHeight(20);
    grid.setFocusable(false);
    // New rows come only from the insert action, which goes through grid_rowAdding to get a
    // register.
    grid.setAutoRowInsertEnabled(false);

    refresh();

  }

  private void jbInit() throws Exception {
    this.setTitle("Gestione Contatori Registri");
    this.setSize(new Dimension(425, 329));
    this.setMinimumSize(new Dimension(200, 100));
    this.addStatusbarToContentPane();
    this.setResizable(true);

    grid.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          grid_mouseClicked(e);
        }
      });
    grid.addGridRowValueListener(new CtlGridRowValueAdapter() {
        public void rowAdding(CtlGridRowValueVetoableEvent e) {
          grid_rowAdding(e);
        }

        public void rowDeleting(CtlGridRowValueVetoableEvent e) {
          grid_rowDeleting(e);
        }
      });

  pnlMain.setLayout(borderLayout1);
  pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 0));
  pnlAltriFascicoli.setLayout(borderLayout2);
  pnlHeaderAltriFascicoli.setLayout(xYLayout2);
  pnlHeaderAltriFascicoli.setSize(new Dimension(400, 250));
  pnlHeaderAltriFascicoli.setPreferredSize(new Dimension(608, 24));
  lblIntestazione.setText("GESTIONE CONTATORI REGISTRI");
  pnlDocumento.setLayout(borderLayout3);
  pnlDocumento.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
  pnlTop.setLayout(borderLayout4);


  btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSave_actionPerformed(e);
      }
    });
  btnCheck.setIcon(CmnImages.Check);
  btnCheck.setText("Verifica contatori");
  btnCheck.setToolTipText("Verifica la correttezza di tutti i contatori");
  btnCheck.setFont(CtlFonts.PLAIN);
  btnCheck.applyToolbarIconAndTextStyle();
  btnCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCheck_actionPerformed(e);
      }
    });

    toolbar.add(btnSave);
    toolbar.add(btnCheck);

    pnlHeaderAltriFascicoli.add(lblIntestazione, new XYConstraints(4, 0, 392, 24));
    pnlAltriFascicoli.add(pnlHeaderAltriFascicoli, BorderLayout.NORTH);
    pnlAltriFascicoli.add(grid, BorderLayout.CENTER);
    pnlTop.add(pnlDocumento, BorderLayout.CENTER);
    pnlMain.add(pnlTop, BorderLayout.NORTH);
    pnlMain.add(pnlAltriFascicoli, BorderLayout.CENTER);
    this.getContentPane().add(toolbar, BorderLayout.NORTH);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  private void btnCerca_actionPerformed(ActionEvent e) {
    refresh();
  }

  /**
   * Rilegge i contatori (del solo registro impostato, se presente) e li carica nella griglia.
   */
  private void refresh() {
    // The wait cursor is reset in finally, so it is cleared even when the read fails.
    try {
      this.setWaitCursor(true);


      String query = "select c from DocDACRegistriContatori c join fetch c.registro left join fetch c.tipoDocumento";
      List params = new ArrayList();

      // The optional filter must be added before the order by clause, which is why the ordering is
      // appended last.
      if (registro != null) {
        query += " where c.registro=?";
        // The single positional parameter matches the one placeholder, so params stays empty when
        // no register is set.
        params.add(registro.getPkid());
      }

      query += " order by c.registro.pkid, c.anno, c.tipoDocumento.pkid";

      List dacs = CmnService.readCollection(query, params.toArray());

      grid.setRows(dacs);


    } catch (SagaException ex) {
      // On a read error the grid keeps its previous rows.
      ex.show(this);
      return;
    } finally {
      this.setWaitCursor(false);
    }
  }

  public void setReadOnly(boolean readOnly) {
    super.setReadOnly(readOnly);
    grid.setReadOnly(readOnly);
  }

  private void grid_rowDeleting(CtlGridRowValueVetoableEvent e) {
    if (e.isTesting()) {
      return;
    }



  }

  private void btnCheck_actionPerformed(ActionEvent e) {
    checkContatori();
  }

  /**
   * Returns true only when every row passes validation; a pending cell edit is committed first so
   * it counts as an unsaved change.
   */
  protected boolean checkContatori() {
    try {
      grid.forceStopCellEditing();
      this.setWaitCursor(true);
      this.setStatusMessage("Verifica in corso...");
      String currentValidate = "";

      // Validation reads grid rows, so unsaved edits are refused here rather than checked against
      // a state that differs from the stored one.
      if (grid.getAlteredDACs() != null && grid.getAlteredDACs().size() > 0) {
        BsfMsg.error(this, "Prima di fare la verifica di correttezza dei contatori, salvare i dati modificati.");
        return false;
      }


      boolean validate = true;
      // The loop stops at the first invalid row: rows before it are reset to black, that row turns
      // red, and later rows keep their old colour.
      for (int i = 0; i < grid.getRows().size() && validate; i++) {
        DocDACRegistriContatori dac = (DocDACRegistriContatori)grid.getRows().get(i);
        int rowIndex = grid.getRowIndex(dac);
        // Passing the whole row list and the row's own index lets the duplicate check skip the row
        // itself.
        currentValidate = validateRegistroContatore(dac, grid.getRows(), rowIndex);
        if (!"".equals(currentValidate)) {
          validate = false;
          grid.setRowForeColor(rowIndex, Color.RED);
          BsfMsg.error(this, currentValidate);
        } else {
          grid.setRowForeColor(rowIndex, Color.BLACK);
        }
      }

      if (validate) {
        this.setStatusMessage("Verifica completata con successo.");
        return true;
      } else {
        this.setStatusMessage("Verifica con errori.");
        return false;
      }

    } catch (SagaException ex) {
      this.setStatusMessage("Verifica fallita.");
      ex.show(this);
      return false;
    } finally {
      this.setWaitCursor(false);
    }
  }

  private void btnSave_actionPerformed(ActionEvent e) {
    saveAction();
  }

  /**
   * Validates only the altered rows. If any is invalid, nothing is saved and the method returns
   * false. It also returns false on a service warning, a service error or an exception.
   */
  protected boolean saveAction() {

    try {
      this.setWaitCursor(true);
      this.setStatusMessage("Salvataggio in corso...");

      grid.forceStopCellEditing();

      // All rows are reset to black first, so red marks from an earlier check or save do not
      // linger.
      for (int i = 0; i < grid.getRows().size(); i++) {
        grid.setRowForeColor(i, Color.BLACK);
      }
      List dacs = grid.getAlteredDACs();
      if (dacs != null && dacs.size() > 0) {
        String currentValidate = "";
        boolean validate = true;
        for (int i = 0; i < dacs.size() && validate; i++) {
          int rowIndex = grid.getRowIndex(dacs.get(i));
          // An altered object not found among the grid rows is not validated but is still passed
          // to updateCollection below.
          if (rowIndex >= 0) {
            DocDACRegistriContatori dac = (DocDACRegistriContatori)dacs.get(i);

            currentValidate = validateRegistroContatore(dac, grid.getRows(), rowIndex);

            if (!"".equals(currentValidate)) {
              validate = false;
              grid.setRowForeColor(rowIndex, Color.RED);
              BsfMsg.error(this, currentValidate);
            } else {
              grid.setRowForeColor(rowIndex, Color.BLACK);
            }
          }
        }

        if (validate) {
          // The service reports problems through the returned container rather than an exception;
          // on a new warning or error the grid is not reloaded and keeps the edits.
          MsgDACContainer msg = CmnService.updateCollection(dacs);

          if (msg.existsNewWarningOrError()) {
            msg.show(this);
            return false;
          }

          // Reloading after a successful save replaces the grid rows with the stored state, which
          // clears the altered set.
          refresh();
        } else {
          this.setStatusMessage("Salvataggio con errori.");
          return false;
        }
      }

      // Also reached when nothing was altered, so saving with no changes reports success.
      this.setStatusMessage("Salvataggio completato.");
      return true;
    } catch (SagaException ex) {
      this.setStatusMessage("Salvataggio fallito.");
      ex.show(this);
      return false;
    } finally {
      this.setWaitCursor(false);
    }
  }



  /**
   * Committing the open edit first makes a value still being typed count as a change.
   */
  protected boolean altered() {
    grid.forceStopCellEditing();
    return grid.isDirty();
  }

  private void grid_rowAdding(CtlGridRowValueVetoableEvent e) {
    try {

      // se passato il registro lo imposta come default altrimenti chiede all'utente
      DocDACRegistri nuovoRegistro = registro;

      if (nuovoRegistro == null) {
        // The search form returns null when the user picks nothing; the veto then stops the row
        // from being inserted.
        nuovoRegistro = (DocDACRegistri)SchFRMSearch.search(this, new DocDACRegistri());
        if (nuovoRegistro == null) {
          // Aggiunta riga bloccata
          e.setVeto();
          return;
        }
      }

      // Riga di default

      DocDACRegistriContatori dac = new DocDACRegistriContatori();
      dac.setRegistro(nuovoRegistro);
      // Marks the new object as created so it is saved as a new record.
      dac.setCreated();
      e.setNewRowObject(dac);

    } catch (SagaException sa) {
      sa.show(this);
      // A failed search also vetoes the insert, so no row without a register is added.
      e.setVeto();
    }

  }

  private void grid_mouseClicked(MouseEvent e) {
    // Only a single right click in debug mode opens the menu; other clicks do nothing here.
    if (e.getClickCount() == 1 && e.getButton() == e.BUTTON3 && MnuUtils.isDebug()) {
      CtlPopupMenu popMenu = new CtlPopupMenu();
      popMenu.add(new CtlPopupMenuAction("Ricalcola", CmnImages.Refresh2, "recompute"));

      String result = (String)popMenu.popup();
      if ("recompute".equals(result)) {
        DocDACRegistriContatori contatore = (DocDACRegistriContatori)grid.getSelectedObject();
        if (contatore != null) {
          CdtParamsList params = new CdtParamsList();
          // The value returned by params.add is put into the query text while params keeps the
          // value itself; coalesce makes the result 0 when no number has been assigned.
          String query = "select coalesce(max(n.numero),0) from DocDACElementiNumeri n where n.registro=" + params.add(contatore.getRegistro().getPkid());
          if (contatore.getAnno() != null) {
            query += " and n.anno=" + params.add(contatore.getAnno());
          } else {
            // A null year or document type is matched with "is null", because an equality test
            // against null would match no rows.
            query += " and n.anno is null";
          }

          if (contatore.getTipoDocumento() != null) {
            query += " and n.tipoDocumento=" + params.add(contatore.getTipoDocumento().getPkid());
          } else {
            query += " and n.tipoDocumento is null";
          }

          if (log.isDebugEnabled()) {
            log.debug("query=" + query);
          }
          Integer max = (Integer)contatore.readCollection(query, params.toArray()).get(0);
          // For example, if numbers 1 to 57 were assigned and the counter holds 55, max is 57 and
          // the user is asked to set it.
          if (max.equals(contatore.getContatore())) {
            BsfMsg.info(this, "Il contatore è allineato.");
          } else {
            boolean ok = BsfMsg.confermaYesNo(this, "Il contatore non risulta allineato con i numeri di registro assegnati.\n" + "Il contatore dovrebbe avere il valore " +
                                              max + ".\n\nImposto il contatore a questo valore?");
            if (ok) {
              contatore.setContatore(max);
              // The new value only updates the grid row; it is stored when the user saves.
              grid.updateDAC(grid.getSelectedRow(), contatore);
            }
          }
        }
      }
    }
  }

  /**
   * Returns an empty string when the row is valid, otherwise the message for the first failed
   * check, in this order: register, year, number, document type, rules, duplicates.
   */
  public String validateRegistroContatore(DocDACRegistriContatori contatore, List contatoriAll, int rowIndex) {
    DocDACTipiElemento tipoDocumentoGrid = contatore.getTipoDocumento();
    Integer anno = contatore.getAnno();
    Integer numero = contatore.getContatore();
    DocDACRegistri registroGrid = contatore.getRegistro();

    if (registroGrid == null) {
      return "Registro obbligatorio!";
    }

    // A register numbered by year needs a year; a null flag counts as not annual.
    if ((registroGrid.getFlgNumAnnuale() != null && registroGrid.getFlgNumAnnuale()) && anno == null) {
      return "Anno obbligatorio per il registro '" + registroGrid.getDes() + "'.";
    }

    if (anno != null && anno.intValue() <= 0) {
      return "Anno specificato non corretto!";
    }

    // A counter must be a positive number, so 0 or a negative value is rejected.
    if (numero == null || !(numero.intValue() > 0)) {
      return "Numero obbligatorio o formato non corretto!";
    }

    // With the flag true a document type is required, with it false one is forbidden, and with it
    // null neither check nor the rule lookup runs.
    if ((registroGrid.getFlgNumTipoDoc() != null && registroGrid.getFlgNumTipoDoc()) && tipoDocumentoGrid == null) {
      return "Tipo Documento obbligatorio per il registro '" + registroGrid.getDes() + "'.";
    } else if (registroGrid != null && (registroGrid.getFlgNumTipoDoc() != null && !registroGrid.getFlgNumTipoDoc()) && tipoDocumentoGrid != null) {
      return "Nessun Tipo Documento deve essere specificato!";
    } else if (registroGrid != null && (registroGrid.getFlgNumTipoDoc() != null && registroGrid.getFlgNumTipoDoc())) {

      // Only active rules are read; this is a service call each time a row of such a register is
      // validated.
      List regole = registroGrid.readCollection("from DocDACRegistriRegole rr left join fetch rr.tipoDocumento where rr.registro=? and rr.flgCessato = false order by rr.pkid",
                                                new Object[] { registroGrid.getPkid() }).getList();

      if (regole == null || regole.size() == 0) {
        return "Registro senza regole attive. Non posso definire un contatore!";

      } else if (regole != null && regole.size() > 0) {
        boolean find = false;
        for (int i = 0; i < regole.size() && !find; i++) {
          DocDACRegistriRegole regola = (DocDACRegistriRegole)regole.get(i);
          DocDACTipiElemento tipoDoc = regola.getTipoDocumento();
          // A rule with no regola value accepts any document type, while other rules must name the
          // same type as the row.
          if (CdtUtils.equalsDacWithProxy(tipoDoc, tipoDocumentoGrid) || regola.getRegola() == null) {
            find = true;
          }
        }

        if (!find) {
          return "Tipo Documento deve essere compatibile con le regole del registro '" + registroGrid.getDes() + "'.";
        }
      }
    }

    // Verifico l'esistenza di contatori già presenti
    for (int i = 0; i < contatoriAll.size(); i++) {
      DocDACRegistriContatori current = (DocDACRegistriContatori)contatoriAll.get(i);
      if (CdtUtils.equalsDacWithProxy(current.getRegistro(), registroGrid) && CmnUtils.areEquals(current.getAnno(), anno) && i != rowIndex) {
        if (((registroGrid.getFlgNumTipoDoc() != null) && (registroGrid.getFlgNumTipoDoc())) &&
            (CdtUtils.equalsDacWithProxy(current.getTipoDocumento(), tipoDocumentoGrid))) {
          return "Un contatore così definito è già presente!";
        } else if ((registroGrid.getFlgNumTipoDoc() != null) && (!registroGrid.getFlgNumTipoDoc())) {
          return "Un contatore così definito è già presente!";
        }
      }
    }

    return "";
  }

}
