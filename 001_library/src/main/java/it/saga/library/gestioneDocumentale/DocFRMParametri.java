/*
 * Builds and runs the global settings window for document management, where an administrator edits
 * the signature texts for certified copies, the scan format, the repository library and
 * office-automation options. The constructor first lays out the controls in jbInit, then init
 * fills them from the remote repository service, the global scan encoding, the stored
 * DocDACParametri record and CmnTimbroConfig. Controls given a data field name are bound to the
 * record by the base frame; the other values are copied by hand. On save, saveAction stores the
 * forced-processor flag, then save writes the scan encoding, the signature ids and the timbro
 * settings before handing the record to the base save, and postSave drops the cached OpenOffice
 * parameters.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.authentication.AutFRMParameters;
import it.saga.library.authentication.AutParameters;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.timbro.CmnTimbroConfig;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlFRMStringEditor;
import it.saga.library.controls.CtlLook;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.gestioneDocumentale.javaProcessor.DocAsposeWordProcessor;
import it.saga.library.gestioneDocumentale.javaProcessor.DocJavaProcessorConfig;
import it.saga.library.messages.MsgHelpUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.RepScanEncoding;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgWCNOrganigrammaFirme;
import it.saga.pubblici.protocollo.ProWCNHelpButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Edits one DocDACParametri record. The org-chart signature selectors, the scan encoding combo,
 * chkForceEmbedded and the WS timbro text boxes have no data field, so the base binding never
 * touches them and they are moved by hand in init, save, putDataSourceToUI and saveAction.
 */
public class DocFRMParametri extends BsfFRMPkBaseInternalFrame {
  private AutParameters           repParamHelper            =
    new AutParameters("rep", AutCFGParamScope.SCOPE_GLOBAL);

  /**
   * Top-level tabs. The visibility of the Contrassegno Elettronico tab is set in init and checked
   * again in save, so the two must stay in step.
   */
  private CtlWCNTabbedPane        pnlTab                    =
    new CtlWCNTabbedPane();

  private JPanel                  pnlParametriGlobali       =
    new JPanel();
  private XYLayout                xYLayout1                 =
    new XYLayout();
  private XYLayout                xYLayout2                 =
    new XYLayout();
  private JLabel                  intestazione              =
    new JLabel();
  private CtlWCNComboBox          cmbRepLibrary             =
    new CtlWCNComboBox();
  private CtlWCNLabel             lblRepLibrary             =
    new CtlWCNLabel();
  private JButton                 btnRepAdmin               =
    new JButton();


  private XYLayout                xYLayout3                 =
    new XYLayout();
  private XYLayout                xYLayout5                 =
    new XYLayout();
  private CtlWCNComboBox          cmbScanEncoding           =
    new CtlWCNComboBox();
  private CtlWCNLabel             lblScanEncoding           =
    new CtlWCNLabel();
  private CtlWCNLabel             lblScanEncodingTip        =
    new CtlWCNLabel();
  private CtlWCNCheckBox          chkCitrix                 =
    new CtlWCNCheckBox();
  private CtlWCNCheckBox          chkForceEmbedded          =
    new CtlWCNCheckBox();

  private CtlWCNNumericBox        timeout                   =
    new CtlWCNNumericBox();
  private CtlWCNLabel             lblTimeout                =
    new CtlWCNLabel();
  private CtlWCNLabel             lblSec                    =
    new CtlWCNLabel();
  private CtlWCNLabel             lblOpenOffice             =
    new CtlWCNLabel();
  private CtlWCNButton            btnCheckCitrix            =
    new CtlWCNButton();
  private CtlWCNButton            btnParametriGlobali       =
    new CtlWCNButton();

  private JTabbedPane             pnlTabStampaCopia         =
    new JTabbedPane();
  private JPanel                  pnlStampaCopiaGeneral     =
    new JPanel();
  private JPanel                  pnlStampaCopiaConforme    =
    new JPanel();
  private JPanel                  pnlStampaCopiaConformeEstesa =
    new JPanel();
  private JPanel                  pnlStampaCopiaAutentica   =
    new JPanel();
  private JLabel                  intestazioneStampaCopia   =
    new JLabel();
  private CtlWCNLabel             lblLuogoFirma             =
    new CtlWCNLabel();
  private CtlWCNTextBox           txtLuogoFirma             =
    new CtlWCNTextBox();
  private CtlWCNLabel             lblTestoCopia             =
    new CtlWCNLabel();
  private CtlWCNTextAreaBox       txtTestoCopia             =
    new CtlWCNTextAreaBox(this);
  private CtlWCNLabel             lblFirmaCopia             =
    new CtlWCNLabel();
  /**
   * Signature selector for the certified copy, with no data field. init loads it from
   * getCConformeIdFirma through an org-chart read, and save writes its pkid back into the record.
   */
  private OrgWCNOrganigrammaFirme idFirmaCopia              =
    new OrgWCNOrganigrammaFirme(false);
  private CtlWCNLabel             lblPrefFirmaConforme      =
    new CtlWCNLabel();
  private CtlWCNTextBox           txtPrefFirmaConforme      =
    new CtlWCNTextBox();
  private XYLayout                xYLayout7                 =
    new XYLayout();
  private CtlWCNLabel             lblTestoConformeEstesa     =
    new CtlWCNLabel();
  private CtlWCNTextAreaBox       txtTestoConformeEstesa     =
    new CtlWCNTextAreaBox(this);
  private CtlWCNLabel             lblFirmaConformeEstesa     =
    new CtlWCNLabel();
  /**
   * Signature selector for the extended certified copy, handled like idFirmaCopia but through the
   * CConformeEstesaIdFirma property.
   */
  private OrgWCNOrganigrammaFirme idFirmaConformeEstesa      =
    new OrgWCNOrganigrammaFirme(false);
  private CtlWCNLabel             lblPrefFirmaConformeEstesa =
    new CtlWCNLabel();
  private CtlWCNTextBox           txtPrefFirmaConformeEstesa =
    new CtlWCNTextBox();
  private CtlWCNLabel             lblTestoAutentica         =
    new CtlWCNLabel();
  private CtlWCNTextAreaBox       txtTestoAutentica         =
    new CtlWCNTextAreaBox(this);
  private CtlWCNLabel             lblPrefFirmaAutentica     =
    new CtlWCNLabel();
  private CtlWCNTextBox           txtPrefFirmaAutentica     =
    new CtlWCNTextBox();

  private JPanel                  tabContrassegnoElettronico =
    new JPanel();
  private XYLayout                xYLayout4                 =
    new XYLayout();
  /**
   * Holds the timbro web-service settings. These are not part of DocDACParametri: they are read
   * from a CmnTimbroConfig in init and pushed into a new one in save.
   */
  private JPanel                  pnlWsTimbro               =
    new JPanel();
  private XYLayout                xYLayout6                 =
    new XYLayout();
  private CtlWCNLabel             lblWsTimbroUrl            =
    new CtlWCNLabel();
  private CtlWCNTextBox           txtWsTimbroUrl            =
    new CtlWCNTextBox();
  private CtlWCNLabel             lblWsTimbroIdEnte         =
    new CtlWCNLabel();
  private CtlWCNTextBox           txtWsTimbroIdEnte         =
    new CtlWCNTextBox();
  private CtlWCNLabel             lblWsTimbroIdFirma        =
    new CtlWCNLabel();
  private CtlWCNTextBox           txtWsTimbroIdFirma        =
    new CtlWCNTextBox();
  private CtlWCNButton            btnHelpContrassegno       =
    new CtlWCNButton(BsfActions.HELP, 1);
  /**
   * Debug-only tool, shown only when MnuUtils.isDebug() is true. It opens a text dump of a chosen
   * document's internal structure.
   */
  private CtlWCNButton            btnAsposeDocCheck         = new CtlWCNButton();
  private JPanel pnlOfficeAutomation = new JPanel();
  private XYLayout xYLayout8 = new XYLayout();
  private ProWCNHelpButton btnHelpOfficeAutomation =
    new ProWCNHelpButton(DocFRMParametri.class, "officeautomation");
  private JPanel pnlImaging = new JPanel();
  private XYLayout xYLayout9 = new XYLayout();
  private JPanel pnlDocColl = new JPanel();
  private XYLayout xYLayout10 = new XYLayout();
  private CtlWCNLabel lblRepLibraryHint = new CtlWCNLabel();

  /**
   * jbInit must run before init, because init fills the controls and hides a tab that jbInit has
   * only just added. An exception from either step is only printed, so the caller can get back a
   * partly built frame.
   */
  public DocFRMParametri() {
    try {
      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Sets the record type, hides the toolbar actions that have no use on the single stored record,
   * fills both combos, reads the stored parameters and finally binds the record. Failures are
   * shown to the user and are not thrown.
   */
  private void init() {
    this.setDataSourceType(DocDACParametri.class);
    // Clear, delete, search and tree are hidden, which leaves only the save flow on the one record
    // returned by readParametri.
    this.getToolbar().getBtnClear().setVisible(false);
    this.getToolbar().getBtnDelete().setVisible(false);
    this.getToolbar().getBtnSearch().setVisible(false);
    this.getToolbar().getBtnShowTree().setVisible(false);

    // x debug
    btnCheckCitrix.setVisible(MnuUtils.isDebug());
    btnParametriGlobali.setVisible(MnuUtils.isDebug());
    btnAsposeDocCheck.setVisible(MnuUtils.isDebug());
    
    // Declares the value types for the bound fields citrix (Boolean) and timeout (Integer).
    chkCitrix.setType(Boolean.class);
    timeout.setType(Integer.class);
    try {
      // preparo la combo della libreria di repository
      try {
        // Asks the repository service which libraries the current session may use. A
        // RemoteException becomes a SagaException that the outer catch shows, and init then goes
        // on with an empty library combo.
        RepDACLibrary[] libraries =
          RepUtils.getBLG().getAvailableLibraries(AutCFGClientSession.
                                                  getUserSession());
        List comboItems = new ArrayList();
        for (int i = 0; i < libraries.length; i++) {
          // The library name is the item key. The combo's value is stored in the repLibrary field
          // and cast to String in btnRepAdmin_actionPerformed to find the administrator console.
          comboItems.add(new CtlComboBoxStringItem(libraries[i].getName(),
                                                   libraries[i].toString(),
                                                   libraries[i]));
        }

        cmbRepLibrary.setItems(comboItems);
        cmbRepLibrary.setType(String.class);
      }
      catch (RemoteException ex) {
        throw MsgUtils.handleException(ex);
      }
    }
    catch (SagaException ex) {
      ex.show(this);
    }

    // false leaves out the null " default" entry. Here the global default itself is being edited,
    // so there is no higher level to fall back on.
    cmbScanEncoding.setItems(getScanEncodingComboValues(false), false);

    try {
      // The finally block below resets the cursor on both the normal path and the error return.
      setWaitCursor(true);

      // The scan format does not come from DocDACParametri but from the global RepScanEncoding
      // setting, and save writes it back there.
      cmbScanEncoding.setValue(RepScanEncoding.getDefaultEncodingGlobal());

      DocDACParametri params = DocDACParametri.readParametri();
      // If no timeout is stored, 30 seconds is put into the record before binding. The field then
      // shows 30, and the next save stores it.
      if (params.getTimeout() == null) {
        // imposto un timeout di default
        params.setTimeout(new Integer(30));
      }

      txtLuogoFirma.setValue(params.getLuogoFirma());

      txtTestoCopia.setValue(params.getCConformeTesto());
      // A null id leaves the selector empty. Otherwise the org-chart entry is read by id, which
      // costs one extra read per configured signature.
      Long idFirma = params.getCConformeIdFirma();
      if( idFirma != null ) {
        OrgDACOrganigramma firma = OrgDACOrganigramma.readOrganigramma( idFirma );
        idFirmaCopia.setValue( firma );
      }
      txtPrefFirmaConforme.setValue(params.getCConformePrefixFirma());

      txtTestoConformeEstesa.setValue(params.getCConformeEstesaTesto());
      Long idFirmaEstesa = params.getCConformeEstesaIdFirma();
      if( idFirmaEstesa != null ) {
        OrgDACOrganigramma firmaConformeEstesa = OrgDACOrganigramma.readOrganigramma( idFirmaEstesa );
        idFirmaConformeEstesa.setValue( firmaConformeEstesa );
      }
      txtPrefFirmaConforme.setValue(params.getCConformePrefixFirma());

      txtTestoAutentica.setValue(params.getCAutenticaTesto());
      txtPrefFirmaAutentica.setValue(params.getCAutenticaPrefixFirma());


      // The tab is shown only when the electronic seal feature is active. Because save checks the
      // same visibility, the timbro values are written only when the tab is visible.
      pnlTab.setTabVisible(tabContrassegnoElettronico,
                           DocPermessi.isActiveContrassegnoElettronico());
      // A fresh CmnTimbroConfig supplies the current URL, entity id and signature id. These fields
      // have no data field, so this is the only place they are filled.
      CmnTimbroConfig wsTimbroConfig = new CmnTimbroConfig();
      txtWsTimbroUrl.setValue(wsTimbroConfig.getWsTimbroUrl());
      txtWsTimbroIdEnte.setValue(wsTimbroConfig.getWsTimbroIdEnte());
      txtWsTimbroIdFirma.setValue(wsTimbroConfig.getWsTimbroIdFirma());

      // immetto i dati nel form
      this.setDataSource(params);

    }
    catch (SagaException ex) {
      // On error the record is never bound, so the bound controls stay empty while the manually
      // filled ones may already hold values.
      ex.show(this);
      return;
    }
    finally {
      setWaitCursor(false);
    }
  }

  /**
   * Builds the whole layout with absolute XY positions. Each setDataField call names the
   * DocDACParametri property that the base frame copies into and out of that control.
   */
  private void jbInit() throws Exception {
    this.setTitle("Gestione Documentale - Parametri Globali");
    this.setFont(new Font("Tahoma", Font.PLAIN, 11));
    this.setSize(new Dimension(625, 395));
    addStatusbarToContentPane();
    pnlParametriGlobali.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlParametriGlobali.setLayout(xYLayout1);
    xYLayout1.setWidth(479);
    xYLayout1.setHeight(462);
    intestazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 13));
    intestazione.setText("PARAMETRI GLOBALI");
    intestazione.setForeground(CtlLook.HEADING_COLOR);
    // The listener below enables Configura... only while a library is selected.
    cmbRepLibrary.setDataField("repLibrary");
    cmbRepLibrary.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        repLibrary_actionPerformed(e);
      }
    });
    lblRepLibrary.setText("Repository Library");
    lblRepLibrary.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblRepLibrary.setHorizontalAlignment(SwingConstants.RIGHT);
    btnRepAdmin.setText("Configura...");
    btnRepAdmin.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    btnRepAdmin.setMargin(new Insets(0, 0, 0, 0));
    btnRepAdmin.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRepAdmin_actionPerformed(e);
      }
    });
    lblRepLibraryHint.setText("<html>Libreria di repository utilizzata per i <u>documenti collegati</u> " +
                              "dove non indicato dall\'applicazione</html>");
    lblRepLibraryHint.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 10));
    lblRepLibraryHint.setForeground(Color.darkGray);
    lblScanEncoding.setText("Formato Scansioni");
    lblScanEncoding.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblScanEncoding.setHorizontalAlignment(SwingConstants.RIGHT);
    lblScanEncoding.setToolTipText("Formato di acquisizione dei documenti da scanner");
    lblScanEncodingTip.setText("(formato di acquisizione dei documenti da scanner)");
    lblScanEncodingTip.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblScanEncodingTip.setToolTipText("Formato di acquisizione dei documenti da scanner");
    lblScanEncodingTip.setForeground(Color.darkGray);
    chkCitrix.setText("ambiente Citrix/Terminal Server");
    chkCitrix.setDataField("citrix");
    chkCitrix.setToolTipText("permette il funzionamento di OpenOffice in ambienti " +
                             "Terminal Server o Citrix");

    // chkForceEmbedded has no data field. Its state comes from DocJavaProcessorConfig in
    // putDataSourceToUI and is written back in saveAction.
    chkForceEmbedded.setText("forza uso elaborazioni documentali integrate (Aspose) per tutti gli utenti");
    chkForceEmbedded.setToolTipText("Forza ogni utente dell'ente ad usare la gestione integrata " +
        "[by Aspose] per la generazione dei documenti.");

    // Bound to the timeout property, in seconds, and cannot go below 0. init puts 30 in when none
    // is stored.
    timeout.setDataField("timeout");
    timeout.setAlignment(1);
    timeout.setMinValue(0.0);
    lblTimeout.setText("Timeout");
    lblTimeout.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblTimeout.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTimeout.setToolTipText("Tempo di attesa massimo (timeout) per l\'avvio di OpenOffice");
    lblSec.setText("sec");
    lblSec.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblOpenOffice.setText("Open/LibreOffice:");
    lblOpenOffice.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
    lblOpenOffice.setForeground(Color.darkGray);
    btnCheckCitrix.setText("check");
    btnCheckCitrix.setToolTipText("tenta di verificare se si tratta di una sessione Citrix/Terminal Server");
    btnCheckCitrix.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCheckCitrix_actionPerformed(e);
      }
    });
    btnParametriGlobali.setIcon(CmnImages.Ingranaggi);
    btnParametriGlobali.setToolTipText("Parametri Globali Gestione Documentale");
    btnParametriGlobali.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnParametriGlobali_actionPerformed(e);
      }
    });

    pnlOfficeAutomation.setLayout(xYLayout8);
    pnlOfficeAutomation.setBorder(BorderFactory.createTitledBorder(" Office Automation "));

    pnlImaging.setLayout(xYLayout9);
    pnlImaging.setBorder(BorderFactory.createTitledBorder(" Imaging "));

    pnlDocColl.setLayout(xYLayout10);
    pnlDocColl.setBorder(BorderFactory.createTitledBorder(" Documenti Collegati "));

    pnlOfficeAutomation.add(chkForceEmbedded, new XYConstraints(7, 45, 400, 20));
    pnlOfficeAutomation.add(btnAsposeDocCheck, new XYConstraints(431, 41, 144, 28));
    pnlOfficeAutomation.add(btnCheckCitrix, new XYConstraints(431, 5, 40, 24));
    pnlOfficeAutomation.add(lblOpenOffice, new XYConstraints(11, 9, 104, 20));
    pnlOfficeAutomation.add(lblSec, new XYConstraints(203, 9, 24, 20));
    pnlOfficeAutomation.add(lblTimeout, new XYConstraints(111, 9, 48, 20));
    pnlOfficeAutomation.add(timeout, new XYConstraints(163, 9, 32, 20));
    pnlOfficeAutomation.add(chkCitrix, new XYConstraints(247, 9, 184, 20));
    pnlOfficeAutomation.add(btnHelpOfficeAutomation, new XYConstraints(563, -19, 20, 20));

    pnlImaging.add(cmbScanEncoding, new XYConstraints(119, 5, 72, 24));
    pnlImaging.add(lblScanEncoding, new XYConstraints(15, 5, 100, 24));
    pnlImaging.add(lblScanEncodingTip, new XYConstraints(195, 5, 300, 24));

    pnlDocColl.add(cmbRepLibrary, new XYConstraints(119, 1, 344, 24));
    pnlDocColl.add(btnRepAdmin, new XYConstraints(463, 1, 72, 24));
    pnlDocColl.add(lblRepLibrary, new XYConstraints(15, 1, 100, 24));
    pnlDocColl.add(lblRepLibraryHint, new XYConstraints(123, 21, 468, 20));

    // The three framed panels are stacked with an 8-pixel gap: 32+72=104, so Imaging starts at
    // 112, and 112+60=172, so Office Automation starts at 180 and ends at 288.
    pnlParametriGlobali.add(pnlDocColl, new XYConstraints(4, 32, 600, 72));
    pnlParametriGlobali.add(pnlImaging, new XYConstraints(4, 112, 600, 60));
    pnlParametriGlobali.add(pnlOfficeAutomation, new XYConstraints(4, 180, 600, 108));
    pnlParametriGlobali.add(btnParametriGlobali, new XYConstraints(568, 8, 32, 24));
    pnlParametriGlobali.add(intestazione, new XYConstraints(12, 4, 184, 24));
    lblLuogoFirma.setText("Luogo firma");
    lblLuogoFirma.setToolTipText("Luogo di apposizione della firma nel documento di copia conforme");
    lblLuogoFirma.setHorizontalAlignment(SwingConstants.RIGHT);
    txtLuogoFirma.setDataField("luogoFirma");
    // These maximum lengths cap what the user can type: 500 for the place, 2000 for each copy text
    // and 100 for each signature prefix.
    txtLuogoFirma.setMaxLength(500);
    intestazioneStampaCopia.setFont(new java.awt.Font("Tahoma", Font.BOLD, 13));
    intestazioneStampaCopia.setText("CONFIGURAZIONE GLOBALE");
    intestazioneStampaCopia.setForeground(CtlLook.HEADING_COLOR);
    lblTestoCopia.setText("Testo");
    lblTestoCopia.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoCopia.setMaxLength(2000);
    txtTestoCopia.setDataField("cConformeTesto");
    lblPrefFirmaConforme.setText("Prefisso firma");
    lblPrefFirmaConforme.setToolTipText("Prefisso apposto alla firma nel documento di copia conforme");
    lblPrefFirmaConforme.setHorizontalAlignment(SwingConstants.RIGHT);
    txtPrefFirmaConforme.setDataField("cConformePrefixFirma");
    txtPrefFirmaConforme.setMaxLength(100);
    lblFirmaCopia.setText("Firma");
    lblFirmaCopia.setHorizontalAlignment(SwingConstants.RIGHT);
    // CONFORME ESTESA
    lblTestoConformeEstesa.setText("Testo");
    lblTestoConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoConformeEstesa.setMaxLength(2000);
    txtTestoConformeEstesa.setDataField("cConformeEstesaTesto");
    lblPrefFirmaConformeEstesa.setText("Prefisso firma");
    lblPrefFirmaConformeEstesa.setToolTipText("Prefisso apposto alla firma nel documento di copia conforme");
    lblPrefFirmaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
    txtPrefFirmaConformeEstesa.setDataField("cConformeEstesaPrefixFirma");
    txtPrefFirmaConformeEstesa.setMaxLength(100);
    lblFirmaConformeEstesa.setText("Firma");
    lblFirmaConformeEstesa.setHorizontalAlignment(SwingConstants.RIGHT);
    // AUTENTICA
    lblTestoAutentica.setText("Testo");
    lblTestoAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTestoAutentica.setMaxLength(2000);
    txtTestoAutentica.setDataField("cAutenticaTesto");
    lblPrefFirmaAutentica.setText("Prefisso firma");
    lblPrefFirmaAutentica.setToolTipText("Prefisso apposto alla firma nel documento di copia autentica");
    lblPrefFirmaAutentica.setHorizontalAlignment(SwingConstants.RIGHT);
    txtPrefFirmaAutentica.setDataField("cAutenticaPrefixFirma");
    txtPrefFirmaAutentica.setMaxLength(100);
    tabContrassegnoElettronico.setLayout(xYLayout4);
    pnlWsTimbro.setBorder(BorderFactory.createTitledBorder(" WS Timbro "));
    pnlWsTimbro.setLayout(xYLayout6);
    lblWsTimbroUrl.setText("URL");
    lblWsTimbroUrl.setHorizontalAlignment(SwingConstants.RIGHT);
    // The WS timbro boxes get only length limits (200, 5 and 10) and no data field, because save
    // copies them into CmnTimbroConfig.
    txtWsTimbroUrl.setMaxLength(200);
    lblWsTimbroIdEnte.setText("Id Ente");
    lblWsTimbroIdEnte.setHorizontalAlignment(SwingConstants.RIGHT);
    txtWsTimbroIdEnte.setMaxLength(5);
    lblWsTimbroIdFirma.setText("Id Firma");
    lblWsTimbroIdFirma.setHorizontalAlignment(SwingConstants.RIGHT);
    txtWsTimbroIdFirma.setMaxLength(10);
    btnHelpContrassegno.setText("Copia con Contrassegno Elettronico");
    btnHelpContrassegno.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnHelpContrassegno_actionPerformed(e);
      }
    });
    btnAsposeDocCheck.setText("Analizza documento...");
    btnAsposeDocCheck.setToolTipText("Analizza con Aspose la struttura interna di un documento Word o Open/LibreOffice");
    btnAsposeDocCheck.setIcon(CmnImages.DocDetails);
    btnAsposeDocCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAsposeDocCheck_actionPerformed(e);
      }
    });
    pnlStampaCopiaGeneral.setLayout(xYLayout3);
    pnlStampaCopiaGeneral.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlStampaCopiaGeneral.add(intestazioneStampaCopia, new XYConstraints(15, 10, 205, 20));
    pnlStampaCopiaGeneral.add(lblLuogoFirma, new XYConstraints(15, 50, 60, 20));
    pnlStampaCopiaGeneral.add(txtLuogoFirma, new XYConstraints(80, 50, 272, 20));
    pnlStampaCopiaGeneral.add(pnlTabStampaCopia, new XYConstraints(15, 85, 595, 250));
    pnlStampaCopiaConforme.setLayout(xYLayout2);
    pnlStampaCopiaConforme.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlStampaCopiaConforme.add(lblTestoCopia, new XYConstraints(12, 16, 124, 20));
    pnlStampaCopiaConforme.add(txtTestoCopia, new XYConstraints(140, 15, 404, 44));
    pnlStampaCopiaConforme.add(lblFirmaCopia, new XYConstraints(20, 105, 115, 20));
    pnlStampaCopiaConforme.add(idFirmaCopia,
                               new XYConstraints(140, 105, 272, 64));
    pnlStampaCopiaConforme.add(lblPrefFirmaConforme, new XYConstraints(28, 72, 108, 20));
    pnlStampaCopiaConforme.add(txtPrefFirmaConforme, new XYConstraints(140, 72, 272, 20));
    // CONFORME ESTESA
    pnlStampaCopiaConformeEstesa.setLayout(xYLayout7);
    pnlStampaCopiaConformeEstesa.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlStampaCopiaConformeEstesa.add(lblTestoConformeEstesa, new XYConstraints(25, 15, 110, 20));
    pnlStampaCopiaConformeEstesa.add(txtTestoConformeEstesa, new XYConstraints(140, 15, 404, 44));
    pnlStampaCopiaConformeEstesa.add(lblPrefFirmaConformeEstesa, new XYConstraints(16, 72, 120, 20));
    pnlStampaCopiaConformeEstesa.add(txtPrefFirmaConformeEstesa, new XYConstraints(140, 72, 272, 20));
    pnlStampaCopiaConformeEstesa.add(lblFirmaConformeEstesa, new XYConstraints(20, 105, 115, 20));
    pnlStampaCopiaConformeEstesa.add(idFirmaConformeEstesa,
                               new XYConstraints(140, 105, 272, 64));

    // AUTENTICA
    pnlStampaCopiaAutentica.setLayout(xYLayout5);
    pnlStampaCopiaAutentica.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    pnlStampaCopiaAutentica.add(lblTestoAutentica, new XYConstraints(25, 15, 110, 20));
    pnlStampaCopiaAutentica.add(txtTestoAutentica, new XYConstraints(140, 15, 404, 44));
    pnlStampaCopiaAutentica.add(lblPrefFirmaAutentica, new XYConstraints(16, 72, 120, 20));
    pnlStampaCopiaAutentica.add(txtPrefFirmaAutentica, new XYConstraints(140, 72, 272, 20));
    
    // Tab order inside Stampa Copia: conforme, autentica, then conforme estesa.
    pnlTabStampaCopia.addTab("Copia Conforme", pnlStampaCopiaConforme);
    pnlTabStampaCopia.addTab("Copia Autentica", pnlStampaCopiaAutentica);
    pnlTabStampaCopia.addTab("Copia Conforme Estesa", pnlStampaCopiaConformeEstesa);
    pnlTab.addTab("Parametri Globali", pnlParametriGlobali);
    pnlTab.addTab("Stampa Copia", pnlStampaCopiaGeneral);
    pnlWsTimbro.add(lblWsTimbroUrl, new XYConstraints(3, 0, 40, 20));
    pnlWsTimbro.add(txtWsTimbroUrl, new XYConstraints(47, 0, 540, 20));
    pnlWsTimbro.add(lblWsTimbroIdEnte, new XYConstraints(3, 24, 40, 20));
    pnlWsTimbro.add(txtWsTimbroIdEnte, new XYConstraints(47, 25, 64, 20));
    pnlWsTimbro.add(lblWsTimbroIdFirma, new XYConstraints(135, 25, 40, 20));
    pnlWsTimbro.add(txtWsTimbroIdFirma, new XYConstraints(179, 25, 60, 20));
    tabContrassegnoElettronico.add(pnlWsTimbro, new XYConstraints(4, 28, 604, 80));
    tabContrassegnoElettronico.add(btnHelpContrassegno,
                                   new XYConstraints(400, 4, 204, 24));
    // Added last, after the two always-visible tabs. init may hide it depending on DocPermessi.
    pnlTab.addTab("Contrassegno Elettronico", tabContrassegnoElettronico);
    this.getContentPane().add(pnlTab, BorderLayout.CENTER);
  }

  /**
   * With no library selected, nothing happens. Otherwise the administrator console is looked up by
   * the selected name and opened only when one exists, so a library without a console gives no
   * feedback.
   */
  private void btnRepAdmin_actionPerformed(ActionEvent e) {
    if (cmbRepLibrary.getValue() == null)
      return;

    setWaitCursor(true);
    BsfFRMBaseInternalFrame frm =
        RepUtils.getAdministratorConsole( (String) cmbRepLibrary.getValue());
    if (frm != null)
      openForm(frm);
    setWaitCursor(false);
  }

  /**
   * Runs on every combo action event and ties the Configura... button to whether a value is
   * currently selected.
   */
  private void repLibrary_actionPerformed(ActionEvent e) {
    btnRepAdmin.setEnabled(cmbRepLibrary.getValue() != null);
  }


  /**
   * After the base frame fills the bound controls, the checkbox is set from the global
   * forced-processor flag. A session error is shown, and the checkbox keeps its previous state.
   */
  protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
    super.putDataSourceToUI(dac);
    try {
      chkForceEmbedded.setSelected(DocJavaProcessorConfig.isForcedGlobalWordProcessor());
    }
    catch (AutEXCSessionException e) {
      e.show(this);
    }
  }

  
  /**
   * Stores the forced-processor flag before the record is saved, and independently of it. A
   * failure here is shown but does not stop the base save, and the base save's result is what gets
   * returned.
   */
  protected boolean saveAction() {
    try {
      DocJavaProcessorConfig.setForcedGlobalWordProcessor(AutCFGClientSession.getUserSession(),
          chkForceEmbedded.isSelected());
    }
    catch (SagaException s) {
      s.show(this);
    }
    boolean esito = super.saveAction();
    
    return esito;
  }


  /**
   * Builds the scan format items and skips encodings that cannot hold several pages. For example,
   * with three available encodings of which two are multi-page, withDefault=true gives three
   * items: the null " default" entry, then the two multi-page ones labelled by file extension.
   */
  static CtlComboBoxElement[] getScanEncodingComboValues(boolean withDefault) {
    RepScanEncoding[] encodings = RepScanEncoding.getAvailableEncodings();
    List scanItems = new ArrayList();
    if (withDefault) {
      scanItems.add(new CtlComboBoxObject(null, " default").
                    tooltip("Usa l\'impostazione definita a livello di parametri globali"));
    }
    for (int i = 0; i < encodings.length; i++) {
      RepScanEncoding encoding = encodings[i];
      if (!encoding.isMultiPage())
        continue;
      scanItems.add(new CtlComboBoxObject(encoding,
                                          encoding.getFileExtension(),
                                          (ImageIcon) encoding.getIcon()).
                    tooltip(encoding.getEncodingDescription()));
    }
    // The array is sized to the list so that toArray fills it in place; it is then returned as the
    // supertype CtlComboBoxElement[].
    CtlComboBoxObject[] result = new CtlComboBoxObject[scanItems.size()];
    return (CtlComboBoxElement[]) scanItems.toArray(result);
  }

  /**
   * Runs before the base save and copies the values that are not bound into place. The scan
   * encoding is written globally first, so it stays changed even if the record save later fails.
   */
  protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) {
    try {
      //salvo scan encoding

      RepScanEncoding.setDefaultEncodingGlobal( (RepScanEncoding) cmbScanEncoding.
                                               getValue());

      ( (DocDACParametri) dac).setCConformeIdFirma(idFirmaCopia.getValue() != null ?
          idFirmaCopia.getValue().
          getPkid() : null);
      ( (DocDACParametri) dac).setCConformeEstesaIdFirma(idFirmaConformeEstesa.getValue() != null ?
          idFirmaConformeEstesa.getValue().
          getPkid() : null);

      // The timbro values are written only when the tab is visible, which matches the DocPermessi
      // check made in init.
      if (pnlTab.isTabVisible(tabContrassegnoElettronico)) {
        // valorizzo i parametri per il timbro
        CmnTimbroConfig wsTimbroConfig = new CmnTimbroConfig();
        wsTimbroConfig.setWsTimbroUrl(txtWsTimbroUrl.getValue());
        wsTimbroConfig.setWsTimbroIdEnte(txtWsTimbroIdEnte.getValue());
        wsTimbroConfig.setWsTimbroIdFirma(txtWsTimbroIdFirma.getValue());
      }

      // A SagaException from any step above is added to the record's messages rather than thrown,
      // and the record is returned without calling the base save.
      return super.save(dac);
    }
    catch (SagaException ex) {
      dac.getMessages().add(ex);
      return dac;
    }
  }

  /**
   * Clearing the OpenOffice parameter cache after a successful save makes the next OpenOffice use
   * pick up the new timeout and citrix values.
   */
  protected void postSave() {
    super.postSave();
    DocOpenOffice.clearParametersCache(); // forzo il refresh dei parametri OO
  }

  /**
   * Debug check for a remote terminal session. It counts as remote only when CLIENTNAME is set, is
   * not the literal unexpanded text "%CLIENTNAME%", and differs from COMPUTERNAME. For example,
   * CLIENTNAME=PC01 with COMPUTERNAME=SRV01 counts as remote, while PC01 with PC01, or a missing
   * CLIENTNAME, counts as a normal session.
   */
  private void btnCheckCitrix_actionPerformed(ActionEvent e) {
    try {
      Properties env = CmnUtils.getEnvironment();
      String clientName = env.getProperty("CLIENTNAME");
      String computerName = env.getProperty("COMPUTERNAME");

      boolean isTSSession = false;
      if (clientName != null && !"%CLIENTNAME%".equals(clientName) &&
          !clientName.equals(computerName))
        isTSSession = true;

      if (isTSSession)
        BsfMsg.info(this, "Sessione di lavoro Teminal Server o Citrix.");
      else
        BsfMsg.info(this, "Sessione di lavoro normale. (no Teminal Server o Citrix)");
    }
    catch (SagaException ex) {
      ex.show(this);
    }
  }

  /**
   * Debug-only shortcut that opens the generic parameter editor for the "doc" scope as a modal
   * window centred on this frame. The cursor is reset in finally even if opening fails.
   */
  private void btnParametriGlobali_actionPerformed(ActionEvent e) {
    try {
      setWaitCursor(true);
      AutFRMParameters frm =
        new AutFRMParameters("doc", 4);
      frm.centerOnFrame(this);
      openModal(frm);
    }
    catch (SagaException ex) {
      ex.show(this);
    }
    finally {
      setWaitCursor(false);
    }
  }

  /**
   * Opens the help page under the key "contrassegno_elettronico" and shows any error from the help
   * system.
   */
  private void btnHelpContrassegno_actionPerformed(ActionEvent e) {
    try {
      MsgHelpUtils.showHelpOn(DocFRMParametri.class, "contrassegno_elettronico");
    }
    catch (SagaException ex) {
      ex.show(this);
    }
  }

  /**
   * A null file means the chooser was cancelled, and the method stops. The finally block sets the
   * completion status and resets the cursor even when the analysis throws.
   */
  private void btnAsposeDocCheck_actionPerformed(ActionEvent e) {
    File file = CmnUtils.chooseFile(this);
    if (file == null)
      return;
    try {
      setWaitCursor(true);
      setStatusMessage("Analisi documento in corso...");
      debugFullContent(file);
    }
    finally {
      setStatusMessage("Analisi completata.");
      setWaitCursor(false);
    }
  }

  /**
   * Prepends a header with the file path to the structure dump and shows it in a read-only 752x595
   * editor. A DocWordProcessorException is printed and shown in this frame; other exceptions reach
   * the caller.
   */
  private void debugFullContent(File file) {
    try {
      String header = "== Aspose Document DEBUG FULL CONTENT ==\nFile: " +
          file.getPath();
      String result = DocAsposeWordProcessor.debugFullContentToString(file);
      result = header + "\n\n" + result;
      CtlFRMStringEditor frm = new CtlFRMStringEditor(result);
      frm.setReadOnly(true);
      frm.setTitle("Aspose - Struttura documento: " + file.getName());
      frm.setSize(752, 595);
      frm.centerOnFrame(this);
      this.openForm(frm);
    }
    catch (DocWordProcessorException ex) {
      ex.printStackTrace();
      this.show(ex);
    }
  }

}
