/*
 * Swing panel that collects the filters for a register report and turns them into report
 * parameters and an HQL query. The constructor runs jbInit to lay out the controls, then init to
 * bind the two search controls to their data classes and hide the year field. When a register is
 * chosen, srcRegistro_valueChanged shows the year field only for registers with annual numbering.
 * buildParameters checks that a register is selected, copies every control value into params, then
 * reads those values back in buildQueryHQLCarrier to build the query. It also writes a readable
 * summary of the filters used.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.RptReportParametersBuilder;
import it.saga.library.reports.controls.RptWCNReportParametersPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocWCNRegistri extends RptWCNReportParametersPanel implements RptReportParametersBuilder {

  /**
   * Localizer keyed by this class name; it supplies every label text set in jbInit.
   */
  private static final LocLocalizator loc = new LocLocalizator("DocWCNRegistri");
  private static final Log log = Log.getLog(DocWCNRegistri.class);

  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlMain = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNLabel lblDataRegDa = new CtlWCNLabel();
  private CtlWCNLabel lblDataRegA = new CtlWCNLabel();
  private CtlWCNLabel lblCodDa = new CtlWCNLabel();
  private CtlWCNLabel lblCodA = new CtlWCNLabel();
  private CtlWCNNumericBox numCodDa = new CtlWCNNumericBox();
  private CtlWCNNumericBox numCodA = new CtlWCNNumericBox();
  private CtlWCNDateBox dteDataRegDa = new CtlWCNDateBox();
  private CtlWCNDateBox dteDataRegA = new CtlWCNDateBox();
  private CtlWCNNumericBox numAnno = new CtlWCNNumericBox();
  private CtlWCNLabel lblAnno = new CtlWCNLabel();
  private CtlWCNSearchControl srcRegistro = new CtlWCNSearchControl();
  private CtlWCNLabel lblRegistro = new CtlWCNLabel();
  private JSeparator jSeparator1 = new JSeparator();
  private CtlWCNSearchControl srcTipoDocumento = new CtlWCNSearchControl();
  private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();

  /**
   * jbInit must run before init, because init works on the controls that jbInit has placed; an
   * exception is only printed, so the panel may stay half built.
   */
  public DocWCNRegistri() {
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Absolute XY layout in rows: register at y=10, separator at 41, number range and year at 55,
   * date range at 80, document type at 105; "from" labels sit at x=5 and "to" labels at x=195.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(472, 203));
    this.setLayout(borderLayout1);
    pnlMain.setLayout(xYLayout1);
    lblDataRegDa.setText(loc.getResourceByKey("lblDataRegDa")); //$NON-NLS-1$
    lblDataRegDa.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDataRegA.setText(loc.getResourceByKey("lblDataRegA")); //$NON-NLS-1$
    lblDataRegA.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCodA.setText(loc.getResourceByKey("lblCodA")); //$NON-NLS-1$
    lblCodA.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCodDa.setText(loc.getResourceByKey("lblCodDa")); //$NON-NLS-1$
    lblCodDa.setHorizontalAlignment(SwingConstants.RIGHT);
    // The year box takes at most 4 integer digits.
    numAnno.setMaxIntegers(4);
    numAnno.setAlignment(1);
    numCodA.setAlignment(1);
    numCodDa.setAlignment(1);
    lblAnno.setText(loc.getResourceByKey("lblAnno")); //$NON-NLS-1$
    lblAnno.setHorizontalAlignment(SwingConstants.RIGHT);
    lblRegistro.setText(loc.getResourceByKey("lblRegistro")); //$NON-NLS-1$
    lblRegistro.setRequiredField(true);
    srcRegistro.setUpper(true);
    // Both search controls send their detail event to this_beforeShowDetails, which turns off
    // saving in the detail view they open.
    srcRegistro.addShowDetailsListener(new ShowDetailsListener() {
            public void beforeShowDetails(ShowDetailsEvent e) {
              this_beforeShowDetails(e);
            }
          });
    // Only a change of register toggles the year field; a change of document type has no listener.
    srcRegistro.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
              srcRegistro_valueChanged(e);
            }
          });
    srcTipoDocumento.setDataField("tipoDocumento"); //$NON-NLS-1$
    srcTipoDocumento.setUpper(true);
    srcTipoDocumento.addShowDetailsListener(new ShowDetailsListener() {
            public void beforeShowDetails(ShowDetailsEvent e) {
              this_beforeShowDetails(e);
            }
          });
    lblRegistro.setHorizontalAlignment(SwingConstants.RIGHT);
    lblRegistro.setDisplayedMnemonic('R');
    lblRegistro.setLabelFor(srcRegistro);
    lblTipoDocumento.setText(loc.getResourceByKey("lblTipoDocumento")); //$NON-NLS-1$
    lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTipoDocumento.setDisplayedMnemonic('T');
    lblTipoDocumento.setLabelFor(srcTipoDocumento);
    pnlMain.add(jSeparator1, new XYConstraints(15, 41, 440, 2));
    pnlMain.add(lblRegistro, new XYConstraints(5, 10, 92, 20));
    pnlMain.add(srcRegistro, new XYConstraints(100, 10, 330, 20));
    pnlMain.add(dteDataRegDa, new XYConstraints(100, 80, 88, 20));
    pnlMain.add(numCodDa, new XYConstraints(100, 55, 72, 20));
    pnlMain.add(lblAnno, new XYConstraints(310, 55, 40, 20));
    pnlMain.add(numAnno, new XYConstraints(355, 55, 56, 20));
    pnlMain.add(dteDataRegA, new XYConstraints(220, 80, 88, 20));
    pnlMain.add(numCodA, new XYConstraints(220, 55, 72, 20));
    pnlMain.add(lblCodDa, new XYConstraints(5, 55, 92, 20));
    pnlMain.add(lblCodA, new XYConstraints(195, 55, 20, 20));
    pnlMain.add(lblDataRegA, new XYConstraints(195, 80, 20, 20));
    pnlMain.add(lblDataRegDa, new XYConstraints(5, 80, 92, 20));
    pnlMain.add(srcTipoDocumento, new XYConstraints(100, 105, 330, 20));
    pnlMain.add(lblTipoDocumento, new XYConstraints(5, 105, 92, 20));
    this.add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * The year box is typed Integer, which buildQueryHQLCarrier relies on when it casts "anno"; it
   * starts hidden until a register with annual numbering is chosen.
   */
  private void init() {
    numAnno.setType(Integer.class);
    numAnno.setVisible(false);
    lblAnno.setVisible(false);
    srcRegistro.init(DocDACRegistri.class);
    srcRegistro.setRequestFocusEnabled(true);
    srcTipoDocumento.init(DocDACTipiDocumento.class);
  }

  public boolean canExecuteServerSide() {
    return false;
  }
  
  /**
   * Nothing is restored from saved parameters, so the fields keep whatever the user entered.
   */
  public void loadParameters(RptDACReportParameters params, RptDACReportExecution exec) {
    //nulla da caricare.
  }

  /**
   * Returns false and leaves params untouched when no register is selected. Otherwise it fills
   * registro, titolo, anno, cod_da, cod_a, data_reg_da, data_reg_a, tipo_documento, query and
   * des_filtri, and returns true.
   */
  public boolean buildParameters(AutCFGUserSession session, BsfFRMBaseInternalFrame parent, RptDACReportParameters params,
                                 RptDACReportExecution exec) throws RptEXCReportException {
    //controlla UI
    if (!validateUI()) {
      return false;
    }

    //metto parametri che posso passare da java
    String titolo = srcRegistro.getTextField().getText();
    params.put("registro", (DocDACRegistri)srcRegistro.getDAC());
    params.put("titolo", titolo);
    // Null when the register has no annual numbering, because srcRegistro_valueChanged clears the
    // hidden field.
    params.put("anno", numAnno.getValue());
    params.put("cod_da", numCodDa.getValue());
    params.put("cod_a", numCodA.getValue());
    params.put("data_reg_da", dteDataRegDa.getValue());
    params.put("data_reg_a", dteDataRegA.getValue());
    params.put("tipo_documento", (DocDACTipiDocumento)srcTipoDocumento.getDAC());
    // Genera ed imposta la query nei parametri
    ExpHQLCarrier qryCarrier = buildQueryHQLCarrier(session, params);
    params.put("query", qryCarrier);
    //descrizione filtri utilizzati
    String desFiltri = "";
    // Example: a from-number of 5 and an empty to-number add "\nNum. Registro: da 5"; if both are
    // empty, nothing is added.
    desFiltri +=
        desIntervallo("\nNum. Registro:", numCodDa.getValue(), numCodA.getValue()); //$NON-NLS-1$
    // Uses getDate, so the Date overload of desIntervallo formats the values with
    // CmnDateUtil.dateToString before they are joined.
    desFiltri +=
        desIntervallo("\nData Iscrizione:", dteDataRegDa.getDate(), dteDataRegA.getDate()); //$NON-NLS-1$
    if (numAnno.getValue() != null) {
      desFiltri +=
          "\nAnno: " + numAnno.getValue(); //$NON-NLS-1$
    }
    if (srcTipoDocumento.getValue() != null) {
      desFiltri +=
          "\nTipo Documento: " + srcTipoDocumento.getValue(); //$NON-NLS-1$
    }
    params.put("des_filtri", desFiltri);
    //imposto il riempimento dei parametri
    params.setFilled(true);
    return true;
  }
  
  /**
   * Questo metodo costruisce il ExpHQLCarrier (query base risultato, insieme ai criteri) in base ai parametri da usare
   */
  private ExpHQLCarrier buildQueryHQLCarrier(AutCFGUserSession session, RptDACReportParameters params) {
    // The casts expect the types the controls produce: Integer for the year, as set in init, and
    // Long for the two number boxes.
    DocDACRegistri registro = (DocDACRegistri)params.get("registro");
    Integer anno = (Integer)params.get("anno");
    Long codDa = (Long)params.get("cod_da");
    Long codA = (Long)params.get("cod_a");
    Date dataRegistroDa = (Date)params.get("data_reg_da");
    // The end date is moved to the last second of its day, so entries registered at any time on
    // that day still pass the "<=" test.
    Date dataRegistroA = params.get("data_reg_a") != null ? CmnDateUtil.getLastSecondOfDay((Date)params.get("data_reg_a")) : null;
    DocDACTipiDocumento tipo = (DocDACTipiDocumento)params.get("tipo_documento");
    Long idRegistro = registro.getPkid();
    // Stays null when no document type is chosen, which leaves that condition out of the query.
    Long idTipoDocumento = (tipo != null && tipo.getPkid() != null) ? tipo.getPkid() : null;
    List listaParametri = new ArrayList();
    // The fetch joins load the element and its document type in the same query; the LEFT joins
    // keep elements that have no titolario, fascicolo or protocollo.
    String selectFrom = "SELECT en FROM DocDACElementiNumeri en JOIN FETCH en.elemento JOIN FETCH en.elemento.tipoDocumento "+
      "LEFT JOIN FETCH en.elemento.titolario LEFT JOIN FETCH en.elemento.fascicolo LEFT JOIN FETCH en.elemento.protocollo";
    String where = "";
    where = " en.elemento.class=DocDACDocumenti";
    // Each condition appends one "?" and adds its value to listaParametri in the same order, and
    // positional binding depends on that order. Example: register 7 with from-number 10 gives
    // "en.elemento.class=DocDACDocumenti AND en.registro = ? AND en.numero >= ?" with parameters
    // [7, 10].
    if (idRegistro != null) {
      if (!"".equals(where)) {
        where += " AND";
      }
      where += " en.registro = ?"; //$NON-NLS-1$
      listaParametri.add(idRegistro);
    }
    if (idTipoDocumento != null) {
      if (!"".equals(where)) {
        where += " AND";
      }
      where += " en.elemento.tipoDocumento = ?"; //$NON-NLS-1$
      listaParametri.add(idTipoDocumento);
    }
    if (anno != null) {
      if (!"".equals(where)) {
        where += " AND";
      }
      where += " en.anno = ?"; //$NON-NLS-1$
      listaParametri.add(anno);
    }
    // Both number bounds are inclusive, and nothing checks that from is not greater than to; a
    // reversed range simply matches no rows.
    if (codDa != null) {
      if (!"".equals(where)) {
        where += " AND";
      }
      where += " en.numero >= ?"; //$NON-NLS-1$
      listaParametri.add(codDa);
    }
    if (codA != null) {
      if (!"".equals(where)) {
        where += " AND";
      }
      where += " en.numero <= ?"; //$NON-NLS-1$
      listaParametri.add(codA);
    }
    if (dataRegistroDa != null) {
      if (!"".equals(where)) {
        where += " AND";
      }
      where += " en.data >= ?"; //$NON-NLS-1$
      listaParametri.add(dataRegistroDa);
    }
    if (dataRegistroA != null) {
      if (!"".equals(where)) {
        where += " AND";
      }
      where += " en.data <= ?"; //$NON-NLS-1$
      listaParametri.add(dataRegistroA);
    }
    if (!"".equals(where)) {
      where = " WHERE" + where;
    }
    // Sorted by date, then number; pkid breaks ties so rows with the same date and number still
    // come out in a fixed order.
    String orderBy = " ORDER BY en.data, en.numero, en.pkid";
    return new ExpHQLCarrier(selectFrom + where + orderBy, listaParametri);
  }

  /**
   * Only the register is required, which matches the required mark set on lblRegistro. On failure
   * the method shows an error and moves focus to the register field.
   */
  private boolean validateUI() {
    if (srcRegistro.getValue() == null) {
      BsfMsg.error(
          getParentInternalFrame(), "Selezionare il registro da stampare!");  //$NON-NLS-1$
      srcRegistro.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Both branches do the same thing: the detail view opened from either search control cannot
   * save.
   */
  private void this_beforeShowDetails(ShowDetailsEvent e) {
    if (e.getSource().equals(srcRegistro)) {
      e.getParams().setSaveAllowed(false);
    }
    else if (e.getSource().equals(srcTipoDocumento)) {
      e.getParams().setSaveAllowed(false);
    }
  }

  /**
   * For a register with annual numbering, the year field is shown. Otherwise its value is cleared
   * before it is hidden, so an old year is neither sent as "anno" nor used as a filter.
   */
  private void srcRegistro_valueChanged(ValueChangedEvent e) {
    if (log.isTraceEnabled()) {
      log.trace("Selezione il tipo di registro");
    }
    if (srcRegistro.getDAC() != null && ((DocDACRegistri)srcRegistro.getDAC()).getFlgNumAnnuale()) {
      numAnno.setVisible(true);
      lblAnno.setVisible(true);
    }
    else {
      numAnno.setValue(null);
      numAnno.setVisible(false);
      lblAnno.setVisible(false);
    }
  }

  /**
   * Formats each non-null date as a string and passes null through unchanged, then delegates to
   * the Object overload.
   */
  private String desIntervallo(String des, Date da, Date a) {
    return desIntervallo(des,
                           da != null ? CmnDateUtil.dateToString(da) : null,
                           a != null ? CmnDateUtil.dateToString(a) : null);
  }

  /**
   * Returns an empty string when both ends are null. Example: ("\nNum. Registro:", 5, 9) gives
   * "\nNum. Registro: da 5 fino a 9".
   */
  private String desIntervallo(String des, Object da, Object a) {
    String result = "";
    if (da != null || a != null) {
      result += des;
      if (da != null) {
        result += " da " + da.toString(); //$NON-NLS-1$
      }
      if (a != null) {
        result += " fino a " + a.toString(); //$NON-NLS-1$
      }
    }
    return result;
  }

}
