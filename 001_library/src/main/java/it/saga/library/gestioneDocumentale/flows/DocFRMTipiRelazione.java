/*
 * A Swing internal frame that lists and edits link types between documents and fascicoli, bound to
 * DocDACTipiRelazione records. The constructor stores the optional fixed origin and referred
 * types. jbInit then lays out the controls, and init fills the combos, filters records by the
 * fixed types, sets the title and permissions, and ends with clear. clear puts the fixed types
 * back into each new record. Changing the classification constraint on a saved type runs a count
 * query over existing DocDACRelazioni and vetoes the change if any link breaks it. Codes starting
 * with "#" block saving and deleting.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangingEvent;
import it.saga.library.controls.ValueChangingListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMTipiRelazione extends BsfFRMPkBaseInternalFrame {
  /**
   * Null means the type is not fixed. A non-null value pins the combo, disables it and adds a
   * filter on that field to the records shown.
   */
  private Integer tipoOrigine;
  private Integer tipoRiferito;
  private JPanel pnlMain = new JPanel();
  private XYLayout xYLayout = new XYLayout();
  private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
  private CtlWCNLabel lblDes = new CtlWCNLabel();
  private CtlWCNTextBox des = new CtlWCNTextBox();
  private CtlWCNLabel lblTipoOrigine = new CtlWCNLabel();
  private CtlWCNComboBox cmbTipoOrigine = new CtlWCNComboBox();
  private CtlWCNLabel lblTipoRiferito = new CtlWCNLabel();
  private CtlWCNComboBox cmbTipoRiferito = new CtlWCNComboBox();
  private CtlWCNLabel lblVincoloClassifica = new CtlWCNLabel();
  private CtlWCNComboBox cmbVincoloClassifica = new CtlWCNComboBox();
  private CtlWCNTextBox codice = new CtlWCNTextBox();
  private CtlWCNLabel lblCodice = new CtlWCNLabel();
  private CtlWCNCheckBox chkUnione = new CtlWCNCheckBox();

  /**
   * jbInit must run before init, because init ends with clear(), which works on the data source
   * and the bound controls. Any exception is only printed, so the frame can come back partly set
   * up.
   */
  public DocFRMTipiRelazione(Integer tipoOrigine, Integer tipoRiferito) {
    this.tipoOrigine = tipoOrigine;
    this.tipoRiferito = tipoRiferito;
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init() {
    // This must be set before clear() and syncDataSourceWithUI(), which work on a data source of
    // this type.
    setDataSourceType(DocDACTipiRelazione.class);

    cmbTipoOrigine.setItems(new CtlComboBoxElement[]{
      new CtlComboBoxObject(DocDACElementi.TIPO_DOCUMENTO, "Documenti"),
      new CtlComboBoxObject(DocDACElementi.TIPO_FASCICOLO, "Fascicoli")}, false);
    cmbTipoRiferito.setItems(new CtlComboBoxElement[]{
      new CtlComboBoxObject(DocDACElementi.TIPO_DOCUMENTO, "Documenti"),
      new CtlComboBoxObject(DocDACElementi.TIPO_FASCICOLO, "Fascicoli")}, false);
    // The values match the branches of cmbVincoloClassifica_valueChanging: null means no
    // constraint and is never checked, TRUE means homogeneous and FALSE means heterogeneous.
    cmbVincoloClassifica.setItems(new CtlComboBoxElement[]{
      new CtlComboBoxObject(null, "<nessuno>"),
      new CtlComboBoxObject(Boolean.TRUE, "omogenea"),
      new CtlComboBoxObject(Boolean.FALSE, "eterogenea")}, false);

    chkUnione.setType(Boolean.class);

    // Only non-null fixed types add a criterion. With both null no system criteria are set and
    // every type is listed.
    List<ExpCriteria> criteria = new ArrayList<>();
    if (this.tipoOrigine != null) {
      cmbTipoOrigine.setValue(this.tipoOrigine);
      cmbTipoOrigine.setEnabled(false);
      criteria.add(new CmnFieldDescriptor(DocDACTipiRelazione.class,
        "tipoOrigine").equalsTo(this.tipoOrigine));
    }

    if (this.tipoRiferito != null) {
      cmbTipoRiferito.setValue(this.tipoRiferito);
      cmbTipoRiferito.setEnabled(false);
      criteria.add(new CmnFieldDescriptor(DocDACTipiRelazione.class,
        "tipoRiferito").equalsTo(this.tipoRiferito));
    }
    // For example, tipoOrigine = TIPO_FASCICOLO with tipoRiferito null gives one criterion,
    // tipoOrigine equal to TIPO_FASCICOLO, wrapped in an AND.
    if (criteria.size() > 0) {
      setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
    }

    // The fascicoli title is the default, kept also when tipoRiferito is null. Only a referred
    // type of TIPO_DOCUMENTO switches the title and hides chkUnione.
    String title = "Tipi di collegamento tra fascicoli";
    if (DocDACElementi.TIPO_DOCUMENTO.equals(this.tipoRiferito)) {
      chkUnione.setVisible(false);
      title = "Tipi di collegamento tra documenti";
    }
    setTitle(title);
    lblIntestazione.setText(title.toUpperCase());

    // Both type combos are hidden in every case. They stay bound to tipoOrigine and tipoRiferito,
    // so the values set above still reach the record through clear().
    lblTipoRiferito.setVisible(false);
    cmbTipoRiferito.setVisible(false);
    lblTipoOrigine.setVisible(false);
    cmbTipoOrigine.setVisible(false);

    // The permission is chosen by tipoOrigine alone. A null or document origin falls into the else
    // branch and uses the documents permission. Create, save and delete each use the same
    // permission.
    if (DocDACElementi.TIPO_FASCICOLO.equals(tipoOrigine)) {
      setCreateAllowed(DocPermessi.userHasPermission("tipi_collegamento_fascicoli"));
      setSaveAllowed(DocPermessi.userHasPermission("tipi_collegamento_fascicoli"));
      setDeleteAllowed(DocPermessi.userHasPermission("tipi_collegamento_fascicoli"));
    } else {
      setCreateAllowed(DocPermessi.userHasPermission("tipi_collegamento_documenti"));
      setSaveAllowed(DocPermessi.userHasPermission("tipi_collegamento_documenti"));
      setDeleteAllowed(DocPermessi.userHasPermission("tipi_collegamento_documenti"));
    }

    // This runs last so the first empty record already carries the fixed types and the filters are
    // in place.
    clear();
  }

  /**
   * XYLayout places every control at fixed pixel positions. The title and heading set here are
   * replaced by init(). Each setDataField name binds a control to the property of that name on the
   * data source.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(517, 189));
    this.setTitle("Tipi di Collegamento");
    addStatusbarToContentPane();
    pnlMain.setLayout(xYLayout);
    lblIntestazione.setText("TIPI DI COLLEGAMENTO");
    lblDes.setText("Descrizione");
    lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDes.setRequiredField(true);
    des.setDataField("des");
    des.setMaxLength(100);
    des.setUpper(true);
    lblTipoOrigine.setText("Tipo Origine");
    lblTipoOrigine.setHorizontalAlignment(SwingConstants.RIGHT);
    cmbTipoOrigine.setDataField("tipoOrigine");
    lblTipoRiferito.setText("Tipo Riferito");
    lblTipoRiferito.setHorizontalAlignment(SwingConstants.RIGHT);
    cmbTipoRiferito.setDataField("tipoRiferito");
    lblVincoloClassifica.setText("Vincolo Classifica");
    lblVincoloClassifica.setHorizontalAlignment(SwingConstants.RIGHT);
    cmbVincoloClassifica.setDataField("vincoloClassifica");
    cmbVincoloClassifica.setToolTipText("<html>Impone un vincolo sulla classificazione dei fascicoli in relazione:<br>" +
      "- nessuno: nessun vincolo<br>" +
      "- omogeneo: i fascicoli in relazione devono avere la stessa classifica<br>" +
      "- eterogenea: i fascicoli in relazione devono avere classifica diversa</html>");
    cmbVincoloClassifica.addValueChangingListener(new ValueChangingListener() {
      public void valueChanging(ValueChangingEvent e) {
        cmbVincoloClassifica_valueChanging(e);
      }
    });
    codice.setDataField("codice");
    codice.setMaxLength(20);
    // The code text box is narrow (44 px), and its length is capped at 20 characters.
    codice.setAlignment(1);
    codice.setUpper(true);
    lblCodice.setText("Codice");
    lblCodice.setHorizontalAlignment(SwingConstants.RIGHT);
    chkUnione.setText("movimenta anche i fascicoli collegati in caso di assegnazione");
    chkUnione.setDataField("flgUnione");
    // chkUnione shares the y = 64 row with the classification constraint combo, to its right.
    pnlMain.add(chkUnione, new XYConstraints(184, 64, 316, 24));
    pnlMain.add(lblIntestazione, new XYConstraints(12, 8, 356, 20));
    pnlMain.add(lblDes, new XYConstraints(12, 40, 76, 20));
    pnlMain.add(des, new XYConstraints(92, 40, 312, 20));
    pnlMain.add(lblTipoOrigine, new XYConstraints(20, 88, 68, 20));
    pnlMain.add(cmbTipoOrigine, new XYConstraints(92, 88, 88, 20));
    pnlMain.add(lblTipoRiferito, new XYConstraints(240, 88, 72, 20));
    pnlMain.add(cmbTipoRiferito, new XYConstraints(316, 88, 88, 20));
    pnlMain.add(lblVincoloClassifica, new XYConstraints(0, 64, 88, 20));
    pnlMain.add(cmbVincoloClassifica, new XYConstraints(92, 64, 88, 20));
    pnlMain.add(codice, new XYConstraints(456, 40, 44, 20));
    pnlMain.add(lblCodice, new XYConstraints(408, 40, 44, 20));
    getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * super.clear() resets the bound controls, which would drop the fixed types. They are set again,
   * and syncDataSourceWithUI() copies the UI values into the new data source so a saved record
   * keeps them.
   */
  protected void clear() {
    super.clear();
    if (tipoOrigine != null) {
      cmbTipoOrigine.setValue(tipoOrigine);
    }
    if (tipoRiferito != null) {
      cmbTipoRiferito.setValue(tipoRiferito);
    }
    syncDataSourceWithUI();
  }

  private void cmbVincoloClassifica_valueChanging(ValueChangingEvent e) {
    DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione)getDataSource();
    // A record without pkid has never been saved, so no links can point to it yet and there is
    // nothing to check.
    if (tipoRelazione.getPkid() == null) {
      return;
    }

    // Only user edits to a non-null value are checked. Choosing "<nessuno>" or a change made by
    // code goes through without a query.
    if (e.isUserChange() && e.getNewValue() != null) {
      try {
        setWaitCursor(true);
        setStatusMessage("Controllo di coerenza vincolo...");

        if (Boolean.TRUE.equals(e.getNewValue())) {
          // Counts links of this type where the
          // two elements have different classifications. coalesce maps a missing classification to
          // 0, so two unclassified elements count as equal, while one classified and one
          // unclassified element count as different.
          ExpQuery query=new ExpQuery("select count(r.pkid)",
            "from DocDACRelazioni r left join r.elemento.titolario " +
            "left join r.elementoRelazione.titolario",
            "where r.tipoRelazione=? and " +
            "coalesce(r.elemento.titolario,0)!=coalesce(r.elementoRelazione.titolario,0)",
            new Object[]{tipoRelazione.getPkid()});
          // CmnService.count runs the HQL with the record's pkid bound to the single "?" parameter
          // and returns the number of offending links.
          int count=CmnService.count(query.getHQLText(),query.getParams());

          // For example, 3 links whose two ends are classified differently give the message "Ho
          // rilevato 3 collegamenti ..." followed by the veto, so the combo does not take the new
          // value.
          if (count>0) {
            BsfMsg.error(this,
              "Ho rilevato "+count+" collegamenti che non soddisfano il vincolo di CLASSIFICAZIONE OMOGENEA.\n"+
              "Impossibile impostare questo vincolo.");
            e.setVeto();
            // In debug mode the same query is reused with only its select clause swapped, keeping
            // the where clause and parameter. It lists the offending pairs and their
            // classifications in a query tool window.
            if (MnuUtils.isDebug()) {
              query.setSelectClause("select r.elementoRelazione as Fascicolo_Precedente, "+
                "r.elementoRelazione.titolario as Classifica_FascPrec, "+
                "r.elemento as Fascicolo, "+
                "r.elemento.titolario as Classifica");
              ExpFRMQueryTool frm=new ExpFRMQueryTool(query);
              frm.setTitle("Collegamenti che non soddisfano il vincolo di CLASSIFICAZIONE OMOGENEA");
              frm.centerOnFrame(this);
              frm.setQueryVisible(false);
              frm.executeQuery();
              openForm(frm);
            }
            // Returning here skips the success status message, but the finally block still
            // restores the cursor.
            return;
          }
        } else if (Boolean.FALSE.equals(e.getNewValue())) {
          // Counts links of this type where both
          // elements share a classification. There is no coalesce here, so a pair where either
          // side lacks a classification never compares equal and is not counted.
          ExpQuery query=new ExpQuery("select count(r.pkid)",
            "from DocDACRelazioni r left join r.elemento.titolario " +
            "left join r.elementoRelazione.titolario",
            "where r.tipoRelazione=? and " +
            "r.elemento.titolario=r.elementoRelazione.titolario",
            new Object[]{tipoRelazione.getPkid()});
          // The same count call as in the homogeneous branch, over pairs whose classifications
          // match.
          int count=CmnService.count(query.getHQLText(),query.getParams());

          if (count>0) {
            BsfMsg.error(this,
              "Ho rilevato "+count+" collegamenti che non soddisfano il vincolo di CLASSIFICAZIONE ETEROGENEA.\n"+
              "Impossibile impostare questo vincolo.");
            e.setVeto();
            if (MnuUtils.isDebug()) {
              query.setSelectClause("select r.elementoRelazione as Fascicolo_Precedente, "+
                "r.elementoRelazione.titolario as Classifica_FascPrec, "+
                "r.elemento as Fascicolo, "+
                "r.elemento.titolario as Classifica");
              ExpFRMQueryTool frm=new ExpFRMQueryTool(query);
              frm.setTitle("Collegamenti che non soddisfano il vincolo di CLASSIFICAZIONE ETEROGENEA");
              frm.centerOnFrame(this);
              frm.setQueryVisible(false);
              frm.executeQuery();
              openForm(frm);
            }
            return;
          }
        }

        // This is reached only when no violation was found, or when the new value is neither TRUE
        // nor FALSE.
        setStatusMessage("Controlli di coerenza completati.");
      } catch (SagaException ex) {
        ex.show(this);
      } finally {
        setWaitCursor(false);
      }
    }
  }

  /**
   * A code starting with "#" makes a type non-deletable even when the base class would allow it. A
   * null code is allowed. For example, "#A1" returns false and "A1" defers to super.isDeletable.
   */
  protected boolean isDeletable(CdtDACPkBaseClass dac) {
    String cod = ((DocDACTipiRelazione) dac).getCodice();
    return super.isDeletable(dac) && (cod == null || !cod.startsWith("#"));
  }

  /**
   * The same "#" rule applies to saving, so such types can be viewed but not changed from this
   * frame.
   */
  protected boolean isSaveable(CdtDACPkBaseClass dac) {
    String cod = ((DocDACTipiRelazione) dac).getCodice();
    return super.isSaveable(dac) && (cod == null || !cod.startsWith("#"));
  }
}
