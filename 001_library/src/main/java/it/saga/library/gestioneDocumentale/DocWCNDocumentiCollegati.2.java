package it.saga.library.gestioneDocumentale;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBoxMenuItem;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.localization.LocLocalizator;
import it.saga.pubblici.protocollo.ProImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Panel showing a master header (pnlTestata), a filter bar and the attachment grid of linked
 * documents. It also acts as drag source, drag listener and drop host for documents, and as a
 * DocDocumentClosed listener.
 */
@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {
  private static final LocLocalizator loc =
      new LocLocalizator("DocWCNDocumentiCollegati");

  private DocWCNDocMaster pnlTestata = new DocWCNDocMaster();
  private CtlWCNAidedGridScroller gridAllegati =
      new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));
  /**
   * The menu items are created once with the panel and configured in jbInit. Their enabled or
   * visible state is handled outside this method.
   */
  private CtlWCNMenuItem mnuViewDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuExtractDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuRenameDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDuplicateDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuRemoveDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuSaveDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuModifyDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuRecompileDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuEmailDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuSendDocument = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuCopyTo = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuMoveTo = new CtlWCNMenuItem();
  private CtlWCNMenuItem choose_protocollo = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentMetadata = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentSign = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentSignList = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentSignAndTimeStamp = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentTimeStamp = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentTimeStampVerify = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentVerifySignature = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentExtractOriginale = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentViewOriginale = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentConvertToPDF = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentConvertToPDFAndSign = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuContrassegnoElettronico = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuToElementoDocumentale = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuProtocollaEntrata = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuProtocollaUscita = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuProtocollaInterno = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuDocumentInfo = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuViewProtocollo = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuViewAllegatoProtocollo = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuViewVerbale = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuViewAllegatoVerbale = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuACL = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuUndoCheckOut = new CtlWCNMenuItem();
  private BorderLayout borderLayout2 = new BorderLayout();
  private CtlWCNButton btnConfig = new CtlWCNButton();
  private CtlWCNCheckBoxMenuItem mnuFascicoloPubblico =
      new CtlWCNCheckBoxMenuItem("Fascicolo pubblico");
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel pnlMain = new JPanel();
  private JPanel pnlFiltri = new JPanel();
private CtlWCNLabel lblDescrizione = new CtlWCNLabel();
  private CtlWCNTextBox txtDescrizione = new CtlWCNTextBox(lblDescrizione);
  private CtlWCNLabel lblTipo = new CtlWCNLabel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNComboBox cmbTipo = new CtlWCNComboBox(lblTipo);
  private CtlWCNLabel lblDataInsIni = new CtlWCNLabel();
  private CtlWCNLabel lblDataInsFin = new CtlWCNLabel();
  private CtlWCNDateBox dataInsIni = new CtlWCNDateBox(lblDataInsIni);

  /**Init dei componenti e dei loro listener. */
  private void jbInit() {
    // The minimum height of 30 lets the panel be squeezed almost to a single strip, while 692x300
    // is only the initial size.
    this.setMinimumSize(new Dimension(400, 30));
    this.setLayout(borderLayout2);
    this.setSize(new Dimension(692, 300));
    pnlMain.setLayout(borderLayout3);

    lblDescrizione.setText("Descrizione");
    lblDescrizione.setHorizontalAlignment(SwingConstants.TRAILING);
    // Every filter control (description, type, dates, document type, context, action) reports to
    // the same filter_valueChanged handler, so a change in any one of them refilters through one
    // path.
    txtDescrizione.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblTipo.setText("Tipologia");
    lblTipo.setHorizontalAlignment(SwingConstants.TRAILING);
    cmbTipo.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblDataInsIni.setText("Inseriti dal");
    lblDataInsIni.setHorizontalAlignment(SwingConstants.TRAILING);
    dataInsIni.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblDataInsFin.setText("al");
    lblDataInsFin.setHorizontalAlignment(SwingConstants.TRAILING);
    dataInsFin.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblTipoDocumento.setText("Tipo Documento");
    lblTipoDocumento.setHorizontalAlignment(SwingConstants.TRAILING);
    srcTipoDocumento.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblContesto.setText("Contesto");
    lblContesto.setHorizontalAlignment(SwingConstants.TRAILING);
    txtContesto.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    cmbContesto.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblAzione.setText("Azione");
    lblAzione.setHorizontalAlignment(SwingConstants.TRAILING);
    txtAzione.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    // The filter bar uses absolute XY positions in two rows: y = 8 and y = 32, each 20 pixels
    // high, which leaves a 4-pixel gap (8 + 20 = 28, then 32). A control moved to another row must
    // keep these y values to stay aligned with its label.
    pnlFiltri.setLayout(xYLayout1);
    // The bottom inset of 4 pixels keeps the second filter row from touching the grid placed below
    // it in pnlMain.
    pnlFiltri.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
    // cmbContesto and txtContesto are given the same origin (488, 8), so they overlap on screen;
    // both are wired to filter_valueChanged, so either one can drive the filter. The widths differ
    // (132 against 116), so the combo box sticks out 16 pixels past the text box.
    pnlFiltri.add(txtAzione, new XYConstraints(488, 32, 116, 20));
    pnlFiltri.add(cmbContesto, new XYConstraints(488, 8, 132, 20));
    pnlFiltri.add(txtContesto, new XYConstraints(488, 8, 116, 20));
    pnlFiltri.add(lblAzione, new XYConstraints(436, 32, 48, 20));
    pnlFiltri.add(lblContesto, new XYConstraints(436, 8, 48, 20));
    pnlFiltri.add(srcTipoDocumento, new XYConstraints(252, 32, 176, 20));
    pnlFiltri.add(lblTipoDocumento, new XYConstraints(160, 32, 88, 20));
    pnlFiltri.add(dataInsFin, new XYConstraints(348, 8, 80, 20));
    pnlFiltri.add(dataInsIni, new XYConstraints(252, 8, 80, 20));
    pnlFiltri.add(lblDataInsFin, new XYConstraints(328, 8, 16, 20));
    // Labels sit just left of their control: for example, lblDataInsIni runs from x = 160 to 248
    // (160 + 88) and dataInsIni starts at 252, a 4-pixel gap. lblDataInsFin (328..344) sits
    // between the two date boxes.
    pnlFiltri.add(lblDataInsIni, new XYConstraints(160, 8, 88, 20));
    pnlFiltri.add(cmbTipo, new XYConstraints(76, 32, 84, 20));
    pnlFiltri.add(lblDescrizione, new XYConstraints(12, 8, 60, 20));
    pnlFiltri.add(txtDescrizione, new XYConstraints(76, 8, 84, 20));
    pnlFiltri.add(lblTipo, new XYConstraints(24, 32, 48, 20));
    // The filters go NORTH and the grid CENTER, so only the grid grows when the panel is resized.
    // The filter bar keeps the fixed height of its XY layout.
    pnlMain.add(pnlFiltri, BorderLayout.NORTH);
    pnlMain.add(gridAllegati, BorderLayout.CENTER);
    // pnlTestata sits above everything, and pnlMain (filters plus grid) takes the remaining space
    // of this panel.
    this.add(pnlTestata, BorderLayout.NORTH);
    this.add(pnlMain, BorderLayout.CENTER);

    // Some captions come from the localizator by key while others are fixed Italian strings. Only
    // the keyed ones change with the localization resources.
    mnuSaveDocument.setText(loc.getResourceByKey("saveFile"));
    mnuExtractDocument.setText("Estrai...");
    mnuRenameDocument.setText("Rinomina...");
    // F2 with no modifier triggers rename, the same key as the item's accelerator only, with no
    // other binding in this panel.
    mnuRenameDocument.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    mnuDuplicateDocument.setText("Duplica");
    mnuRemoveDocument.setText("Rimuovi");
    choose_protocollo.setText(loc.getResourceByKey("chooseProtocollo"));
    mnuViewProtocollo.setText(loc.getResourceByKey("visualizzaProtocollo"));
    mnuViewProtocollo.setFont(CtlFonts.BOLD);
    // mnuViewProtocollo, mnuViewVerbale and mnuViewDocument all get plain Enter as their
    // accelerator and a bold font, which marks each as the default open action of its menu. Keep
    // them on the same key if one of them is changed.
    mnuViewProtocollo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    mnuViewAllegatoProtocollo.setText("Visualizza documento...");
    mnuViewVerbale.setText("Apri...");
    mnuViewVerbale.setFont(CtlFonts.BOLD);
    mnuViewVerbale.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    mnuViewAllegatoVerbale.setText("Visualizza documento...");
    mnuUndoCheckOut.setText(loc.getResourceByKey("releaseFile"));
    mnuModifyDocument.setText(loc.getResourceByKey("modifyFile"));
    mnuModifyDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // Editing always opens through openFileForModify with false from this menu item.
        openFileForModify(false);
      }
    });
    mnuRecompileDocument.setText("Ricompila...");
    mnuRecompileDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        ricompilaDocumento();
      }
    });
    mnuEmailDocument.setText(loc.getResourceByKey("emailFile"));
    mnuEmailDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        sendEmail();
      }
    });
    mnuSendDocument.setText("Invia Documento...");
    mnuSendDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        sendDocument();
      }
    });
    mnuCopyTo.setText("Copia in...");
    mnuCopyTo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // The same copyTo method serves both items: false copies, while true (from "Sposta in...")
        // moves.
        copyTo(false);
      }
    });
    mnuMoveTo.setText("Sposta in...");
    mnuMoveTo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        copyTo(true);
      }
    });
    mnuViewDocument.setText(loc.getResourceByKey("readFile"));
    mnuViewDocument.setFont(CtlFonts.BOLD);
    mnuViewDocument.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    mnuViewDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        viewDocument();
      }
    });
    mnuToElementoDocumentale.setText("Crea Documento (documentale)");
    mnuToElementoDocumentale.setMnemonic('D');
    mnuToElementoDocumentale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuToElementoDocumentale_actionPerformed(e);
      }
    });
    mnuProtocollaEntrata.setText("Protocolla in Entrata...");
    mnuProtocollaEntrata.setMnemonic('E');
    mnuProtocollaEntrata.setIcon(DocImages.ProtocolloE);
    mnuProtocollaEntrata.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // The one-letter code passed to protocollaDocumento matches the item's mnemonic and the
        // first letter of Entrata, Uscita and Interno. Keep code, mnemonic and icon in step when
        // editing one of these three items.
        protocollaDocumento("E");
      }
    });
    mnuProtocollaUscita.setText("Protocolla in Uscita...");
    mnuProtocollaUscita.setMnemonic('U');
    mnuProtocollaUscita.setIcon(DocImages.ProtocolloU);
    mnuProtocollaUscita.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        protocollaDocumento("U");
      }
    });
    mnuProtocollaInterno.setText("Protocolla Interno...");
    mnuProtocollaInterno.setMnemonic('I');
    mnuProtocollaInterno.setIcon(DocImages.ProtocolloI);
    mnuProtocollaInterno.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        protocollaDocumento("I");
      }
    });
    mnuDocumentMetadata.setText("Metadati...");
    mnuDocumentMetadata.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        editMetadata();
      }
    });
    mnuDocumentSign.setText("Firma...");
    mnuDocumentSign.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // The boolean selects signing alone (false) or signing followed by a timestamp (true).
        // "Firma e Marca..." passes true.
        signDocument(false);
      }
    });
    mnuDocumentSignList.setText("Aggiungi in Lista Firma...");
    mnuDocumentSignList.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuDocumentSignList_actionPerformed(et);
      }
    });
    mnuDocumentSignAndTimeStamp.setText("Firma e Marca...");
    mnuDocumentSignAndTimeStamp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        signDocument(true);
      }
    });
    mnuDocumentTimeStamp.setText("Marca...");
    mnuDocumentTimeStamp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuDocumentTimeStamp_actionPerformed(et);
      }
    });
    mnuDocumentTimeStampVerify.setText("Verifica Marca...");
    mnuDocumentTimeStampVerify.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuDocumentTimeStampVerify_actionPerformed(et);
      }
    });
    mnuDocumentVerifySignature.setText("Verifica Firma...");
    mnuDocumentVerifySignature.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        verifySignature();
      }
    });
    mnuDocumentExtractOriginale.setText("Estrai originale...");
    mnuDocumentExtractOriginale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        extractOriginalDocument();
      }
    });
    mnuDocumentViewOriginale.setText("Visualizza originale...");
    mnuDocumentViewOriginale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        viewOriginalDocument();
      }
    });
    mnuDocumentConvertToPDF.setText("Converti in PDF/A...");
    mnuDocumentConvertToPDF.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        convertToPDF();
      }
    });
    mnuDocumentConvertToPDFAndSign.setText("Converti in PDF/A e Firma...");
    mnuDocumentConvertToPDFAndSign.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        convertToPDFAndSign();
      }
    });
    mnuContrassegnoElettronico.setText("Copia con Contrassegno Elettronico");
    mnuContrassegnoElettronico.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuContrassegnoElettronico_actionPerformed(et);
      }
    });
    mnuDocumentInfo.setText("Proprietà");
    // The properties item uses Alt+Enter so it does not collide with the plain Enter given to the
    // open/view items.
    mnuDocumentInfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK));
    mnuDocumentInfo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        showDocumentInfo();
      }
    });
    mnuACL.setText("Permessi");
    mnuACL.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        editACL();
      }
    });

    // rowAdding and rowDeleting receive vetoable events, so their handlers can stop the grid
    // change before it happens. rowDeleted runs only after a deletion went through.
    gridAllegati.addGridRowValueListener(new CtlGridRowValueAdapter() {
      @Override
      public void rowAdding(CtlGridRowValueVetoableEvent e) {
        gridAllegati_rowAdding(e);
      }
      @Override
      public void rowDeleting(CtlGridRowValueVetoableEvent e) {
        gridAllegati_rowDeleting(e);
      }
      @Override
      public void rowDeleted(CtlGridRowValueEvent e) {
        gridAllegati_rowDeleted(e);
      }
    });
    // Clicks on the grid are routed to gridAllegati_mouseClicked, which is where double-click or
    // popup handling for attachments has to go.
    gridAllegati.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        gridAllegati_mouseClicked(e);
      }
    });
    // Cell edits in the grid arrive here, separately from row additions and deletions.
    gridAllegati.addGridFieldValueListener(new CtlGridFieldValueAdapter() {
      @Override
      public void fieldValueChanged(CtlGridFieldValueEvent e) {
        gridAllegati_fieldValueChanged(e);
      }
    });
    // Only keyPressed is forwarded; keyTyped and keyReleased are left empty, so key handling for
    // the grid lives in gridAllegati_keyPressed.
    gridAllegati.addKeyListener(new java.awt.event.KeyListener() {
      public void keyTyped(KeyEvent e) {
      }
      public void keyPressed(KeyEvent e) {
        gridAllegati_keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
      }
    });
    mnuExtractDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuExtractDocument_actionPerformed(e);
      }
    });
    mnuRenameDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuRenameDocument_actionPerformed(e);
      }
    });
    mnuDuplicateDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuDuplicateDocument_actionPerformed(e);
      }
    });
    mnuRemoveDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuRemoveDocument_actionPerformed(e);
      }
    });
    mnuSaveDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveFile_actionPerformed(e);
      }
    });
    mnuUndoCheckOut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        undoCheckOut_actionPerformed(e);
      }
    });
    mnuViewProtocollo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaProtocollo();
      }
    });
    mnuViewAllegatoProtocollo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaAllegatoProtocollo();
      }
    });
    mnuViewVerbale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaVerbale();
      }
    });
    mnuViewAllegatoVerbale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaAllegatoVerbale();
      }
    });

    // The button carries only an icon, so the tooltip is its only visible text.
    btnConfig.setIcon(CmnImages.Ingranaggi);
    btnConfig.setToolTipText("configura il pannello dei documenti");
    // A zero margin keeps the icon-only configuration button as small as its icon.
    btnConfig.setMargin(new Insets(0, 0, 0, 0));
    btnConfig.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnConfig_actionPerformed(e);
      }
    });

  // mnuFascicoloPubblico is a check box item: its action handler runs on every toggle, and it can
  // read the new checked state from the item.
  mnuFascicoloPubblico.setIcon(ProImages.Fascicolo16);
  mnuFascicoloPubblico.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          mnuFascicoloPubblico_actionPerformed(e);
      }
  });
  }

}
