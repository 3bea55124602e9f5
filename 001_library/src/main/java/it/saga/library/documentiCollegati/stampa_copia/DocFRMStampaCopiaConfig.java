/*
 * Internal frame that edits the copy-print configuration kept for one data object (the DAC). The
 * constructor builds a DocCFGStampaCopiaParams from the user session and that DAC, then jbInit
 * lays out a general panel and four tabbed panels, and init copies the stored values into the
 * controls. The Save button runs saveAction, which writes every control back through the params
 * setters and records the outcome in hasBeenSaved. Each stamp button opens a modal PDF stamper
 * form for one copy type, built from the same DAC.
 */
package it.saga.library.documentiCollegati.stampa_copia;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlLook;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocFRMPdfStamper;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDataSource;
import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDocumentSource;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReportLink;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgWCNOrganigrammaFirme;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Holds one field per edited value, and the params object is the single link between loading in
 * init and writing in saveAction. The form therefore shows and saves only what the params getters
 * and setters expose.
 */
public class DocFRMStampaCopiaConfig
   extends BsfFRMBaseInternalFrame {
  private CtlWCNButton        btnSave = new CtlWCNButton(BsfActions.SAVE, 1);
  private CtlWCNToolBarEmpty  toolbar = new CtlWCNToolBarEmpty();
  private JLabel              intestazione = new JLabel();
  private JPanel              pnlMain = new JPanel();
  private JTabbedPane         pnlTabStampaCopia = new JTabbedPane();
  private JPanel              pnlStampaCopiaGeneral = new JPanel();
  private JPanel              pnlStampaCopiaSemplice = new JPanel();
  private JPanel              pnlStampaCopiaConforme = new JPanel();
  private JPanel              pnlStampaCopiaConformeEstesa = new JPanel();
  private JPanel              pnlStampaCopiaAutentica = new JPanel();
  private CtlWCNTextBox       txtLuogoFirma = new CtlWCNTextBox();
  private CtlWCNLabel         lblLuogoFirma = new CtlWCNLabel();
  private CtlWCNLabel         lblTestoCopia = new CtlWCNLabel();
  private CtlWCNTextAreaBox   txtTestoCopia = new CtlWCNTextAreaBox(this);
  private CtlWCNLabel         lblFirmaCopia = new CtlWCNLabel();
  private OrgWCNOrganigrammaFirme idFirmaCopia = new OrgWCNOrganigrammaFirme(false);
  private CtlWCNLabel         lblTestoPrefissoFirma = new CtlWCNLabel();
  private CtlWCNTextBox       txtTestoPrefissoFirma = new CtlWCNTextBox();
  private CtlWCNLabel         lblTestoCopiaConformeEstesa = new CtlWCNLabel();
  private CtlWCNTextAreaBox   txtTestoCopiaConformeEstesa = new CtlWCNTextAreaBox(this);
  private CtlWCNLabel         lblFirmaCopiaConformeEstesa = new CtlWCNLabel();
  private OrgWCNOrganigrammaFirme idFirmaCopiaConformeEstesa = new OrgWCNOrganigrammaFirme(false);
  private CtlWCNLabel         lblTestoPrefissoFirmaConformeEstesa = new CtlWCNLabel();
  private CtlWCNTextBox       txtTestoPrefissoFirmaConformeEstesa = new CtlWCNTextBox();
  private CtlWCNButton        btnPdfStampCopiaConforme = new CtlWCNButton();
  private CtlWCNButton        btnPdfStampCopiaConformeEstesa = new CtlWCNButton();
  private CtlWCNButton        btnPdfStampCopiaSemplice = new CtlWCNButton();
  private CtlWCNButton        btnPdfStampCopiaAutentica = new CtlWCNButton();
  private XYLayout            xYLayout2 = new XYLayout();
  private XYLayout            xYLayout4 = new XYLayout();
  private XYLayout            xYLayout1 = new XYLayout();
  /**
   * The DAC whose configuration is edited. It is passed to the params at construction and to
   * DocStampaCopia each time a stamp form is opened.
   */
  private CdtDACPkBaseClass   baseDac;
  private String              nameDac;
  private CtlWCNLabel         lblTestoAutentica = new CtlWCNLabel();
  private CtlWCNTextAreaBox   txtTestoAutentica = new CtlWCNTextAreaBox(this);
  private CtlWCNTextBox       txtPrefFirmaAutentica = new CtlWCNTextBox();
  private CtlWCNLabel         lblPrefFirmaAutentica = new CtlWCNLabel();
  /**
   * Null until the constructor builds it. init only reads it and saveAction only writes it, so the
   * frame edits this single instance for its whole life.
   */
  private DocCFGStampaCopiaParams  params = null;
  /**
   * False until Save is pressed. After that it holds the result of the most recent save, so a
   * later failed save sets it back to false.
   */
  private boolean             hasBeenSaved = false;
  private XYLayout            xYLayout3 = new XYLayout();
  private XYLayout            xYLayout5 = new XYLayout();
  private XYLayout            xYLayout6 = new XYLayout();
  private CtlWCNLabel         lblReportCopiaConformeEstesa = new CtlWCNLabel();
  /**
   * Report link editor for the extended conforming copy. Its value is stored as a single string
   * through DocCFGStampaCopiaParams and parsed back into four named parts on load.
   */
  private DocWCNRptLinkControl edtReportCopiaConformeEstesa = new DocWCNRptLinkControl();

  /**
   * The DAC must be assigned before the params are built, and the controls are laid out before
   * init fills them. Any exception is only printed. A null dac therefore fails at getClass,
   * leaving params null and the layout unbuilt.
   */
  public DocFRMStampaCopiaConfig(CdtDACPkBaseClass dac) {
    try {
      this.baseDac  = dac;
      nameDac       = dac.getClass().getSimpleName().toLowerCase();

      // Ties the configuration to the current user session as well as the DAC.
      params        = new DocCFGStampaCopiaParams(AutCFGClientSession.getUserSession(), this.baseDac);

      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Metodo init. Imposta a video i dati letti dai parametri di stampa copia.
   */
  private void init()
  {
    // Only SagaException is caught here and shown to the user. Other exceptions, such as a bad
    // number in a stored signatory id, leave init and reach the constructor's catch. When that
    // happens, the fields after the failing step stay unloaded.
    try {
      // The finally block always restores the normal cursor, even when a load fails or returns
      // early.
      this.setWaitCursor(true);
      // dati generali
      txtLuogoFirma.setValue(params.getLuogoFirmaCustomDac());
      // dati copia conforme
      txtTestoCopia.setValue(params.getTestoCopiaCustomDac());
      // The signatory is stored as the text of its key. A null value leaves the signatory control
      // empty rather than reading a record.
      String idFirmaString = params.getIdFirmaCustomDac();
      if (idFirmaString != null)
      {
        // Long.valueOf throws NumberFormatException for non-numeric text, which this method does
        // not catch.
        Long idFirma = Long.valueOf(idFirmaString);
        // Reads the full organisation record so the signatory control can show it, not just its
        // key.
        OrgDACOrganigramma firma = OrgDACOrganigramma.readOrganigramma(idFirma);
        idFirmaCopia.setValue(firma);
      }
      txtTestoPrefissoFirma.setValue(params.getPrefissoFirmaCustomDac());
      // dati copia conforme estesa
      txtTestoCopiaConformeEstesa.setValue(params.getTestoCopiaConformeEstesaCustomDac());
      // Same string-to-key lookup as for the conforming copy, applied to the extended copy's
      // signatory.
      String idFirmaConformeEstesaString = params.getIdFirmaConformeEstesaCustomDac();
      if (idFirmaConformeEstesaString != null)
      {
        Long idFirma = Long.valueOf(idFirmaConformeEstesaString);
        OrgDACOrganigramma firma = OrgDACOrganigramma.readOrganigramma(idFirma);
        idFirmaCopiaConformeEstesa.setValue(firma);
      }
      txtTestoPrefissoFirmaConformeEstesa.setValue(params.getPrefissoFirmaConformeEstesaCustomDac());
      
      // The report link is kept as one string and split into a map. Its keys are the prefix, name,
      // description and report name passed below.
      String reportLinkParams = params.getReportLinkCopiaConformeEstesaCustomDac();
      Map<String, String> mapParams = DocCFGStampaCopiaParams.getReportLinkParamsValue(reportLinkParams);
      // With no stored or parsable link the control is still initialised, but with four nulls, so
      // it starts empty.
      if (mapParams != null)
        edtReportCopiaConformeEstesa.init(mapParams.get("report_link_app_prefix"), 
                                          mapParams.get("report_link_name"), 
                                          mapParams.get("report_link_des"), 
                                          mapParams.get("report_link_report_name"));
      else
        edtReportCopiaConformeEstesa.init(null, null, null, null);
      
      // dati copia autentica
      txtTestoAutentica.setValue(params.getTestoAutenticaCustomDac());
      // Last load step, so it is skipped if any earlier step throws.
      txtPrefFirmaAutentica.setValue(params.getPrefAutenticaCustomDac());
    }
    catch (SagaException ex) {
      ex.show(this);
      return;
    }
    finally {
      this.setWaitCursor(false);
    }
  }

  /**
   * Builds the whole window with absolute XY positions. Each XYConstraints is x, y, width, height
   * in pixels.
   */
  private void jbInit() throws Exception {
    this.setTitle("Configurazione Stampa Copia");
    // The frame is 595 wide and 460 tall, enough for the 548-pixel tab pane placed at x 12.
    this.setSize(new Dimension(595, 460));
    // Save is the only toolbar button. Its handler stores the result of saveAction.
    toolbar.add(btnSave, null);
    btnSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSave_actionPerformed(e);
      }
    });
    intestazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 13));
    intestazione.setText("CONFIGURAZIONE PERSONALIZZATA:");
    intestazione.setForeground(CtlLook.HEADING_COLOR);
    pnlMain.setLayout(xYLayout3);
    lblLuogoFirma.setText("Luogo firma");
    lblLuogoFirma.setToolTipText("Luogo di apposizione della firma nel documento di copia conforme");
    lblLuogoFirma.setHorizontalAlignment(SwingConstants.RIGHT);
    // Length limits used on this form: 500 for the signing place and authenticated prefix, 2000
    // for the three texts, 100 for the two prefixes.
    txtLuogoFirma.setMaxLength(500);
    lblTestoCopia.setText("Testo");
    lblTestoCopia.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoCopia.setMaxLength(2000);
    lblTestoPrefissoFirma.setText("Prefisso firma");
    lblTestoPrefissoFirma.setToolTipText("Prefisso apposto alla firma nel documento di copia conforme");
    lblTestoPrefissoFirma.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoPrefissoFirma.setMaxLength(100);
    lblFirmaCopia.setText("Firma");
    lblFirmaCopia.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTestoCopiaConformeEstesa.setText("Testo");
    lblTestoCopiaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoCopiaConformeEstesa.setMaxLength(2000);
    lblTestoPrefissoFirmaConformeEstesa.setText("Prefisso firma");
    lblTestoPrefissoFirmaConformeEstesa.setToolTipText("Prefisso apposto alla firma nel documento di copia conforme estesa");
    lblTestoPrefissoFirmaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoPrefissoFirmaConformeEstesa.setMaxLength(100);
    lblFirmaCopiaConformeEstesa.setText("Firma");
    lblFirmaCopiaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
    lblReportCopiaConformeEstesa.setText("Stampa");
    lblReportCopiaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTestoAutentica.setText("Testo");
    lblTestoAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoAutentica.setMaxLength(2000);
    lblPrefFirmaAutentica.setText("Prefisso firma");
    lblPrefFirmaAutentica.setToolTipText("Prefisso firma autentica");
    lblPrefFirmaAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
    txtPrefFirmaAutentica.setMaxLength(500);
    btnPdfStampCopiaConforme.setText("Timbro Copia Conforme");
    btnPdfStampCopiaConforme.setIcon(DocImages.RubberStamp);
    btnPdfStampCopiaConforme.setToolTipText("Configura il timbro PDF e opzioni di posizionamento da utilizzare nella stampa copia conforme dei documenti collegati");
    btnPdfStampCopiaConforme.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPdfStampCopiaConforme_actionPerformed(e);
      }
    });
    btnPdfStampCopiaConformeEstesa.setText("Timbro Copia Conforme Estesa");
    btnPdfStampCopiaConformeEstesa.setIcon(DocImages.RubberStamp);
    btnPdfStampCopiaConformeEstesa.setToolTipText("Configura il timbro PDF e opzioni di posizionamento da utilizzare nella stampa copia conforme estesa dei documenti collegati");
    btnPdfStampCopiaConformeEstesa.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPdfStampCopiaConformeEstesa_actionPerformed(e);
      }
    });
    btnPdfStampCopiaSemplice.setText("Timbro Copia Semplice");
    btnPdfStampCopiaSemplice.setIcon(DocImages.RubberStamp);
    btnPdfStampCopiaSemplice.setToolTipText("Configura il timbro PDF e opzioni di posizionamento da utilizzare nella stampa copia semplice dei documenti collegati");
    btnPdfStampCopiaSemplice.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPdfStampCopiaSemplice_actionPerformed(e);
      }
    });
    btnPdfStampCopiaAutentica.setText("Timbro Copia Autentica");
    btnPdfStampCopiaAutentica.setIcon(DocImages.RubberStamp);
    btnPdfStampCopiaAutentica.setToolTipText("Configura il timbro PDF e opzioni di posizionamento da utilizzare nella stampa copia autentica dei documenti collegati");
    btnPdfStampCopiaAutentica.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPdfStampCopiaAutentica_actionPerformed(e);
      }
    });
    // General panel holding the heading and the signing place, which is shared by all copy types.
    pnlStampaCopiaGeneral.setLayout(xYLayout1);
    pnlStampaCopiaGeneral.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlStampaCopiaGeneral.add(intestazione, new XYConstraints(5, 10, 350, 20));
    pnlStampaCopiaGeneral.add(lblLuogoFirma, new XYConstraints(0, 50, 65, 20));
    pnlStampaCopiaGeneral.add(txtLuogoFirma, new XYConstraints(70, 50, 272, 20));
    pnlStampaCopiaConforme.setLayout(xYLayout2);
    pnlStampaCopiaConforme.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlStampaCopiaSemplice.setLayout(xYLayout5);
    pnlStampaCopiaSemplice.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlStampaCopiaSemplice.add(btnPdfStampCopiaSemplice,   new XYConstraints(140, 20, 272, 20));
    // Components are added out of visual order. On screen the rows run by y: button at 20, text at
    // 55 (44 high, ending at 99), prefix at 105, signatory at 130 (64 high, ending at 194).
    pnlStampaCopiaConforme.add(lblTestoCopia,      new XYConstraints(10, 55, 124, 20));
    pnlStampaCopiaConforme.add(txtTestoCopia,             new XYConstraints(140, 55, 272, 44));
    pnlStampaCopiaConforme.add(lblFirmaCopia,             new XYConstraints(20, 130, 115, 20));
    pnlStampaCopiaConforme.add(idFirmaCopia,              new XYConstraints(140, 130, 272, 64));
    pnlStampaCopiaConforme.add(lblTestoPrefissoFirma,     new XYConstraints(25, 105, 108, 20));
    pnlStampaCopiaConforme.add(txtTestoPrefissoFirma,     new XYConstraints(140, 105, 272, 20));
    pnlStampaCopiaConforme.add(btnPdfStampCopiaConforme,  new XYConstraints(140, 20, 272, 20));
    pnlStampaCopiaConformeEstesa.setLayout(xYLayout6);
    pnlStampaCopiaConformeEstesa.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    // Same rows as the conforming tab, plus the report link row at y 204, just below the
    // signatory, which ends at 194.
    pnlStampaCopiaConformeEstesa.add(lblTestoCopiaConformeEstesa,     new XYConstraints(10, 55, 124, 20));
    pnlStampaCopiaConformeEstesa.add(txtTestoCopiaConformeEstesa,             new XYConstraints(140, 55, 272, 44));
    pnlStampaCopiaConformeEstesa.add(lblFirmaCopiaConformeEstesa,             new XYConstraints(20, 130, 115, 20));
    pnlStampaCopiaConformeEstesa.add(idFirmaCopiaConformeEstesa,              new XYConstraints(140, 130, 272, 64));
    pnlStampaCopiaConformeEstesa.add(lblTestoPrefissoFirmaConformeEstesa,     new XYConstraints(25, 105, 108, 20));
    pnlStampaCopiaConformeEstesa.add(txtTestoPrefissoFirmaConformeEstesa,     new XYConstraints(140, 105, 272, 20));
    pnlStampaCopiaConformeEstesa.add(btnPdfStampCopiaConformeEstesa,  new XYConstraints(140, 20, 272, 20));
    pnlStampaCopiaConformeEstesa.add(lblReportCopiaConformeEstesa,  new XYConstraints(88, 204, 44, 20));
    pnlStampaCopiaConformeEstesa.add(edtReportCopiaConformeEstesa,  new XYConstraints(136, 204, 276, 20));
    pnlStampaCopiaAutentica.setLayout(xYLayout4);
    pnlStampaCopiaAutentica.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    // The authenticated tab has no signatory, only text, prefix and stamp button.
    pnlStampaCopiaAutentica.add(lblTestoAutentica,         new XYConstraints(10, 55, 124, 20));
    pnlStampaCopiaAutentica.add(txtTestoAutentica,         new XYConstraints(140, 55, 272, 44));
    pnlStampaCopiaAutentica.add(lblPrefFirmaAutentica,     new XYConstraints(10, 105, 124, 20));
    pnlStampaCopiaAutentica.add(txtPrefFirmaAutentica,    new XYConstraints(140, 104, 272, 20));
    pnlStampaCopiaAutentica.add(btnPdfStampCopiaAutentica, new XYConstraints(140, 20, 275, 20));
    // The general panel spans y 10 to 85, and the tab pane starts at 96 below it.
    pnlMain.add(pnlStampaCopiaGeneral,  new XYConstraints(15, 10, 410, 75));
    pnlMain.add(pnlTabStampaCopia,      new XYConstraints(12, 96, 548, 280));
    // Tabs are added in the same order as the copy-type numbering noted above the stamp handlers.
    pnlTabStampaCopia.addTab("Copia Semplice",  pnlStampaCopiaSemplice);
    pnlTabStampaCopia.addTab("Copia Conforme", pnlStampaCopiaConforme);
    pnlTabStampaCopia.addTab("Copia Autentica", pnlStampaCopiaAutentica);
    pnlTabStampaCopia.addTab("Copia Conforme Estesa", pnlStampaCopiaConformeEstesa);
    // Toolbar at the top and the form in the centre of the content pane.
    this.getContentPane().add(toolbar, BorderLayout.NORTH);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * Metodo saveAction. Salva nei parametri di stampa copia i dati impostati a video.
   * @return boolean
   */
  protected boolean saveAction() {
    // Copies each control into the params in the same groups that init loads. It returns true only
    // when no SagaException is raised. If a setter fails, the setters before it have already been
    // called, and false is returned after the error is shown.
    try {
      // Cursor and status message are set first, and the cursor is restored in finally whatever
      // the outcome.
      this.setWaitCursor(true);
      this.setStatusMessage("Salvataggio in corso...");
      // dati generali
      params.setLuogoFirma(txtLuogoFirma.getString());
      // dati copia conforme
      params.setTestoCopia(txtTestoCopia.getString());
      // Stores the signatory as the text of its key, or null when none is selected. This is the
      // form init parses back with Long.valueOf.
      params.setIdFirma(idFirmaCopia.getValue() != null ? idFirmaCopia.getValue().getPkid().toString() : null);
      params.setPrefissoFirma(txtTestoPrefissoFirma.getString());
      // dati copia conforme estesa
      params.setTestoCopiaConformeEstesa(txtTestoCopiaConformeEstesa.getString());
      params.setIdFirmaConformeEstesa(idFirmaCopiaConformeEstesa.getValue() != null ? idFirmaCopiaConformeEstesa.getValue().getPkid().toString() : null);
      params.setPrefissoFirmaConformeEstesa(txtTestoPrefissoFirmaConformeEstesa.getString());
      // The report link is turned into one string by setReportLinkParamValue, the inverse of the
      // parse done in init.
      RptDACReportLink reportLink = (RptDACReportLink)edtReportCopiaConformeEstesa.getValue();
      params.setReportLinkCopiaConformeEstesa(DocCFGStampaCopiaParams.setReportLinkParamValue(reportLink));

      // dati copia autentica
      params.setTestoAutentica(txtTestoAutentica.getString());
      params.setPrefAutentica(txtPrefFirmaAutentica.getString());
      // Reached only when every setter has returned without error.
      this.setStatusMessage("Salvataggio completato con successo.");
      return true;
    }
    catch (SagaException ex) {
      ex.show(this);
      return false;
    }
    finally {
      this.setWaitCursor(false);
    }
  }

  /**
   * Saving from the button is the only place the flag is updated.
   */
  private void btnSave_actionPerformed(ActionEvent e) {
    hasBeenSaved = saveAction();
  }

  // tipo copia: 0 semplice, 1 conforme, 2 autentica, 3 conforme estesa
  private void btnPdfStampCopiaConforme_actionPerformed(ActionEvent e) {
    openPdfStampConfig(DocStampaCopiaConstants.COPIA_CONFORME);
  }

  private void btnPdfStampCopiaConformeEstesa_actionPerformed(ActionEvent e) {
    openPdfStampConfig(DocStampaCopiaConstants.COPIA_CONFORME_ESTESA);
  }

  private void btnPdfStampCopiaSemplice_actionPerformed(ActionEvent e) {
    openPdfStampConfig(DocStampaCopiaConstants.COPIA_SEMPLICE);
  }

  private void btnPdfStampCopiaAutentica_actionPerformed(ActionEvent e) {
    openPdfStampConfig(DocStampaCopiaConstants.COPIA_AUTENTICA);
  }

  /**
   * Builds a stamper configuration for one copy type without a real document. It starts from an
   * empty data source, or one backed by the DAC when the DAC provides model data. The source is
   * passed through putStampParams and wrapped with a null document. Config and stamp changes are
   * both allowed, and the stamper form is shown modally over this frame.
   */
  private void openPdfStampConfig(int tipoCopia) {
    try {
      this.setWaitCursor(true);
      DocPDFStamperDataSource ds = new DocPDFStamperDataSource();
      // Only DACs that implement DocModelDataSourceProvider supply data to the stamper. Others
      // keep the empty data source.
      if (baseDac instanceof DocModelDataSourceProvider) {
        DocModelDataSourceProvider mdsp = (DocModelDataSourceProvider)baseDac;
        ds = new DocPDFStamperDataSource(mdsp);
      }
      DocStampaCopia stampaCopia = new DocStampaCopia(baseDac);
      // The returned source replaces ds, so any stamp parameters it adds are used below.
      ds = DocStampaCopia.putStampParams(ds, null);
      
      // This local params shadows the field, so the copy-print configuration is untouched here.
      // The null document is cast so the constructor taking a RepDACDocument is chosen.
      DocFrmPdfStamperParams params = stampaCopia.getPdfStamperParams(AutCFGClientSession.getUserSession(), tipoCopia, new DocPDFStamperDocumentSource((RepDACDocument)null, ds));
      // Both flags are enabled so the stamper form opens as an editor of the stored configuration,
      // not only as a viewer.
      params.setAllowConfigChange(true);
      params.setAllowStampChange(true);
      DocFRMPdfStamper frm = new DocFRMPdfStamper(params);
      
      // Stays empty for a type value that matches none of the four constants, and the stamper form
      // then gets an empty title.
      String tipoCopiaDesc = "";
      if (tipoCopia == DocStampaCopiaConstants.COPIA_SEMPLICE)
        tipoCopiaDesc = "Configurazione Timbro: Copia Semplice";
      else if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME)
        tipoCopiaDesc = "Configurazione Timbro: Copia Conforme";
      else if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA)
        tipoCopiaDesc = "Configurazione Timbro: Copia Conforme Estesa";
      else if (tipoCopia == DocStampaCopiaConstants.COPIA_AUTENTICA)
        tipoCopiaDesc = "Configurazione Timbro: Copia Autentica";
      frm.setTitle(tipoCopiaDesc);

      // The stamper form is centred on this frame before being opened modally from it.
      frm.centerOnFrame(this);
      this.openModal(frm);
    }
    catch (SagaException ex) {
      ex.show(this);
      return;
    }
    finally {
      this.setWaitCursor(false);
    }
  }
  
  /**
   * Returns the control itself, not its text, so callers can read or change the signing place
   * directly.
   */
  public CtlWCNTextBox getTxtLuogoFirma() {
    return txtLuogoFirma;
  }

  /**
   * False both when Save was never pressed and when the last save failed.
   */
  public boolean hasBeenSaved() {
    return hasBeenSaved;
  }
}
