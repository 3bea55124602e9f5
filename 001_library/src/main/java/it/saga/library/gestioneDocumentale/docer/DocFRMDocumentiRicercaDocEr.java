/*
 * Builds an internal window that searches documents in Doc/ER through key/value metadata criteria
 * and shows the hits in a grid. Filter controls are read by createCriteriaArray, which turns each
 * filled field into a pair keyed by an alias from getMetaAlias. refresh passes those pairs, the
 * full-text keywords and the row limit to the grid. The window can also be bound to one fascicolo:
 * setFascicolo then hides the fascicolo, number and name rows and schedules a search. Grid
 * selection drives which toolbar buttons are enabled and whether the last button opens or imports
 * the selected document.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextField;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDocumentiRicercaFiltriContainer;
import it.saga.library.gestioneDocumentale.flows.DocWCNSearchFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocWCNSearchTipoDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Classe di ricerca documenti in Doc/ER.
 * 
 * Ricerca dei documenti per contenuto, per metadati e data/numero protocollo.
 */
public class DocFRMDocumentiRicercaDocEr extends BsfFRMBaseInternalFrame implements DocDocumentiRicercaFiltriContainer {
    private static final Log log = Log.getLog(DocFRMDocumentiRicercaDocEr.class);
    /**
     * Passed to createCriteriaArray on the first search pass, where the fascicolo number is sent
     * as its bare progressive only.
     */
    private final static int FORMATO_NUMERO_FASCICOLO_VANILLA = 0;
    /**
     * Passed on the second pass, where the progressive is prefixed with the classification code
     * and the year, when those are known.
     */
    private final static int FORMATO_NUMERO_FASCICOLO_COMPLETO = 1;
    /**
     * Starts as a new empty object, so the clear() run from init() during construction still
     * resets the classification and fascicolo searches. setFascicolo then replaces it, with null
     * for the no-argument constructor.
     */
    private DocDACFascicoli fascicolo = new DocDACFascicoli();
    /**
     * Result grid, and the only holder of the search results and the selected row that the toolbar
     * actions work on.
     */
    private DocWCNGridDocumentiDocEr gridDocumenti = new DocWCNGridDocumentiDocEr();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private CtlWCNButton btnClear = new CtlWCNButton(BsfActions.CLEAR, 1);
    private CtlWCNButton btnRefresh = new CtlWCNButton(null, 1);
    private JPanel pnlMain = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlFiltri = new JPanel();
    private CtlWCNLabel lblDocNum = new CtlWCNLabel();

    private CtlWCNTextField txtDocNum = new CtlWCNTextField();
    private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
    private CtlWCNLabel lblClassificazione = new CtlWCNLabel();
    private ProWCNSearchClassificazione srcClassificazione = new ProWCNSearchClassificazione();
    private DocWCNSearchTipoDocumento srcTipoDocumento = new DocWCNSearchTipoDocumento();
    private CtlWCNLabel lblFascicolo = new CtlWCNLabel();
    private DocWCNSearchFascicolo srcFascicolo = new DocWCNSearchFascicolo();
    private CtlWCNLabel lblOggetto = new CtlWCNLabel();
    private CtlWCNTextField txtOggetto = new CtlWCNTextField();
    private CtlWCNTextField txtNome = new CtlWCNTextField();
    private CtlWCNLabel lblNome = new CtlWCNLabel();
    private CtlWCNLabel lblContenuto = new CtlWCNLabel();
    private CtlWCNTextField txtContenuto = new CtlWCNTextField();
    private CtlWCNLabel lblDataDal = new CtlWCNLabel();
    private CtlWCNDateBox dataDal = new CtlWCNDateBox();
    private CtlWCNLabel lblDataAl = new CtlWCNLabel();
    private CtlWCNDateBox dataAl = new CtlWCNDateBox();
    private CtlWCNLabel lblNominativo = new CtlWCNLabel();
    private CtlWCNTextField txtNominativo = new CtlWCNTextField();
    private CtlWCNLabel lblNumRisultati = new CtlWCNLabel();
    private CtlWCNComboBox cmbNumRisultati = new CtlWCNComboBox();
    private CtlWCNLabel lblOrigine = new CtlWCNLabel();
    private CtlWCNCheckBox chkOrigineE = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkOrigineU = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkOrigineI = new CtlWCNCheckBox();
    private CtlWCNLabel lblNumProt = new CtlWCNLabel();
    private CtlWCNNumericBox txtNumProt = new CtlWCNNumericBox();
    private CtlWCNLabel lblAnnoProt = new CtlWCNLabel();
    private CtlWCNNumericBox txtAnnoProt = new CtlWCNNumericBox();
    private JPanel pnlDatiDocEr = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel pnlFascicolo = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel pnlTipoDocumento = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JPanel pnlOggetto = new JPanel();
    private XYLayout xYLayout5 = new XYLayout();
    private JPanel pnlProtocollo = new JPanel();
    private XYLayout xYLayout6 = new XYLayout();
    private JPanel pnlNominativo = new JPanel();
    private XYLayout xYLayout7 = new XYLayout();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    /**
     * Toggles the whole filter area on and off, leaving more room for the grid.
     */
    private CtlWCNButton btnFilter = new CtlWCNButton(null, 1);
    private CtlWCNButton btnOpenRepDoc = new CtlWCNButton(BsfActions.PREVIEW, 1);
    private CtlWCNButton btnInfoRepDoc = new CtlWCNButton(null, 1);
    /**
     * Its icon, text and tooltip are switched by refreshBtnToolbar between opening the linked
     * suite document and importing the Doc/ER document.
     */
    private CtlWCNButton btnOpenDoc = new CtlWCNButton(null, 2);
    /**
     * When selected, the flag is passed to the grid so that documents already present in the suite
     * are left out. When cleared, refresh adds a note that such rows are shown coloured.
     */
    private CtlWCNCheckBox chkEscludiDocSicraWeb = new CtlWCNCheckBox();

    public DocFRMDocumentiRicercaDocEr() {
        this(null);
    }

    /**
     * The order matters: components and listeners must exist before init() sets their values, and
     * setFascicolo must run last so that its deferred refresh sees configured controls. Any
     * exception is only printed, so a failure leaves a partly built window open.
     */
    public DocFRMDocumentiRicercaDocEr(DocDACFascicoli fascicolo) {
        super();
        try {
            jbInit();
            init();
            setFascicolo(fascicolo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout: a toolbar on top, then six single-row XY panels stacked vertically in
     * pnlFiltri above the grid. Each button is wired to its private handler here.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(730, 416));
        this.setTitle("Ricerca Documenti Doc/ER");
        this.setResizable(true);
        this.setMaximizable(true);
        btnClear.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnClear_actionPerformed(e);
                    }
                });

        addStatusbarToContentPane();
        btnRefresh.setIcon(CmnImages.Refresh2);
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnRefresh_actionPerformed(e);
                    }
                });
        pnlMain.setLayout(borderLayout1);
        pnlFiltri.setLayout(verticalFlowLayout1);
        lblDocNum.setText("Numero");
        lblDocNum.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTipoDocumento.setText("Tipo Documento");
        lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        lblClassificazione.setText("Classificazione");
        lblClassificazione.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFascicolo.setText("Fascicolo");
        lblFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOggetto.setText("Oggetto");
        lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNome.setText("Nome");
        lblNome.setHorizontalAlignment(SwingConstants.RIGHT);
        lblContenuto.setText("Contenuto");
        lblContenuto.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDataDal.setText("Data: dal");
        lblDataDal.setHorizontalAlignment(SwingConstants.RIGHT);

        lblDataAl.setText("al");
        lblDataAl.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNominativo.setText("Nominativo");
        lblNominativo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNumRisultati.setText("N. Risultati");
        lblNumRisultati.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOrigine.setText("Origine");
        lblOrigine.setHorizontalAlignment(SwingConstants.RIGHT);

        chkOrigineE.setText("E");
        chkOrigineU.setText("U");
        chkOrigineI.setText("I");
        pnlDatiDocEr.setLayout(xYLayout2);
        pnlFascicolo.setLayout(xYLayout3);
        pnlTipoDocumento.setLayout(xYLayout4);
        lblNumProt.setText("N. Protocollo");
        lblNumProt.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAnnoProt.setText("/ anno");
        lblAnnoProt.setHorizontalAlignment(SwingConstants.RIGHT);
        btnFilter.setIcon(CmnImages.Filter);
        btnFilter.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnFilter_actionPerformed(e);
                    }
                });
        btnOpenRepDoc.setToolTipText("Visualizza il file");
        btnOpenRepDoc.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnOpenFile_actionPerformed(e);
                    }
                });
        btnInfoRepDoc.setIcon(CmnImages.Info);
        btnInfoRepDoc.setToolTipText("Apri proprietà documento");
        btnInfoRepDoc.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnInfoRepDoc_actionPerformed(e);
                    }
                });
        btnOpenDoc.setIcon(CmnImages.Details);
        btnOpenDoc.setText("Apri documento");
        // The suite description is read at build time, so the tooltip names whatever suite
        // CmnUtils reports.
        btnOpenDoc.setToolTipText("Visualizza il documento " + CmnUtils.getSuiteInfo().getDes() +
                " relativo al documento Doc/ER selezionato");
        btnOpenDoc.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnOpenDoc_actionPerformed(e);
                    }
                });
        chkEscludiDocSicraWeb.setText("Escludi documenti " + CmnUtils.getSuiteInfo().getDes());
        chkEscludiDocSicraWeb.setToolTipText("Non mostrare i documenti presenti in " +
                CmnUtils.getSuiteInfo().getDes() + " tra i risultati della ricerca");

        toolbar.add(btnClear);
        toolbar.add(btnFilter);
        toolbar.add(btnRefresh);
        toolbar.add(btnInfoRepDoc);
        toolbar.add(btnOpenRepDoc);
        toolbar.add(btnOpenDoc);

        // Seven digits matches the zero padding in createCriteriaArray, which pads the protocol
        // number to exactly seven characters.
        txtNumProt.setMaxLength(7);
        txtAnnoProt.setAlignment(1);
        txtAnnoProt.setMaxLength(4);
        // The year field rejects values below this minimum; the default set in init() is the
        // current year.
        txtAnnoProt.setMinValue(1753.0);
        pnlOggetto.setLayout(xYLayout5);
        pnlProtocollo.setLayout(xYLayout6);
        pnlNominativo.setLayout(xYLayout7);
        // XYConstraints give absolute x, y, width and height in pixels. Moving a control means
        // adjusting its neighbours by hand, because rows share the 105 and 440 column starts.
        pnlProtocollo.add(chkEscludiDocSicraWeb, new XYConstraints(540, 0, 180, 20));
        pnlProtocollo.add(txtAnnoProt, new XYConstraints(230, 0, 40, 20));
        pnlProtocollo.add(lblAnnoProt, new XYConstraints(185, 0, 40, 20));
        pnlProtocollo.add(txtNumProt, new XYConstraints(105, 0, 80, 20));
        pnlProtocollo.add(lblNumProt, new XYConstraints(20, 0, 80, 20));
        pnlProtocollo.add(chkOrigineI, new XYConstraints(494, 0, 34, 20));
        pnlProtocollo.add(chkOrigineU, new XYConstraints(464, 0, 34, 20));
        pnlProtocollo.add(chkOrigineE, new XYConstraints(436, 0, 32, 20));
        pnlProtocollo.add(lblOrigine, new XYConstraints(380, 0, 55, 20));
        pnlNominativo.add(cmbNumRisultati, new XYConstraints(440, 0, 80, 20));
        pnlNominativo.add(lblNumRisultati, new XYConstraints(375, 0, 60, 20));
        pnlNominativo.add(txtNominativo, new XYConstraints(105, 0, 255, 20));
        pnlNominativo.add(lblNominativo, new XYConstraints(15, 0, 85, 20));

        pnlOggetto.add(dataAl, new XYConstraints(545, 0, 80, 20));
        pnlOggetto.add(lblDataAl, new XYConstraints(525, 0, 15, 20));
        pnlOggetto.add(dataDal, new XYConstraints(440, 0, 80, 20));
        pnlOggetto.add(lblDataDal, new XYConstraints(375, 0, 60, 20));
        pnlOggetto.add(txtOggetto, new XYConstraints(105, 0, 255, 20));

        pnlOggetto.add(lblOggetto, new XYConstraints(10, 0, 90, 20));
        pnlTipoDocumento.add(txtContenuto, new XYConstraints(440, 0, 255, 20));
        pnlTipoDocumento.add(lblContenuto, new XYConstraints(375, 0, 60, 20));

        pnlTipoDocumento.add(srcTipoDocumento, new XYConstraints(105, 0, 255, 20));
        pnlTipoDocumento.add(lblTipoDocumento, new XYConstraints(10, 0, 90, 20));
        pnlDatiDocEr.add(lblNome, new XYConstraints(385, 0, 50, 20));
        pnlDatiDocEr.add(txtNome, new XYConstraints(440, 0, 255, 20));
        pnlFascicolo.add(srcFascicolo, new XYConstraints(440, 0, 255, 20));
        pnlFascicolo.add(lblFascicolo, new XYConstraints(370, 0, 65, 20));
        pnlFascicolo.add(srcClassificazione, new XYConstraints(105, 0, 255, 20));
        pnlFascicolo.add(lblClassificazione, new XYConstraints(25, 0, 75, 20));

        pnlDatiDocEr.add(txtDocNum, new XYConstraints(105, 0, 255, 20));
        pnlDatiDocEr.add(lblDocNum, new XYConstraints(45, 0, 55, 20));
        // Panels are added in display order; setFascicolo hides three of them by reference, so
        // renaming or merging panels affects that mode.
        pnlFiltri.add(pnlDatiDocEr);
        pnlFiltri.add(pnlFascicolo);
        pnlFiltri.add(pnlTipoDocumento);
        pnlFiltri.add(pnlOggetto);
        pnlFiltri.add(pnlProtocollo);
        pnlFiltri.add(pnlNominativo);
        pnlMain.add(pnlFiltri, BorderLayout.NORTH);
        pnlMain.add(gridDocumenti, BorderLayout.CENTER);
        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    /**
     * Configures the controls after jbInit, then calls clear() so every filter starts in its reset
     * state.
     */
    private void init() {
        //  Inizializzo cmbNumRisultati
        cmbNumRisultati.setItems(new CtlComboBoxObject[] { new CtlComboBoxObject(new Integer(-1), (String)null), new CtlComboBoxObject(new Integer(10), "10"),
                                                           new CtlComboBoxObject(new Integer(50), "50"),
                                                           new CtlComboBoxObject(new Integer(100), "100"),
                                                           new CtlComboBoxObject(new Integer(250), "250") }, false);
        // Links the fascicolo search to the classification search, and restricts fascicoli to the
        // current AOO. The AOO is loaded by Protocollo.initAoo() first.
        srcFascicolo.setSearchControlClassificazione((CtlWCNSearchControl)srcClassificazione);
        srcFascicolo.setSearchMode(true);
        Protocollo.initAoo();
        srcFascicolo.setAoo(Protocollo.getAoo());
        srcClassificazione.setShowHistoricData(false);
        srcClassificazione.setFilterByAcl(true);
        srcTipoDocumento.setShowCessati(false);
        // Only document types with a non-null integration code are offered, because
        // createCriteriaArray sends that code as the type criterion.
        srcTipoDocumento.setSystemCriteria(new CmnFieldDescriptor(DocDACTipiDocumento.class,
                                                                  "codiceIntegrazione").isNotNull());
        txtNumProt.setType(Integer.class);
        txtAnnoProt.setType(Integer.class);
        txtAnnoProt.setDefaultValue(CmnDateUtil.getYear(new Date()));
        // The three document buttons start disabled; the grid selection listener below enables
        // them once a row is chosen.
        btnOpenRepDoc.setEnabled(false);
        btnInfoRepDoc.setEnabled(false);
        btnOpenDoc.setEnabled(false);
        chkEscludiDocSicraWeb.setSelected(true);
        // Every change of grid selection refreshes the toolbar state.
        gridDocumenti.getGrid().addGridGlobalSelectionListener(new CtlGridGlobalSelectionAdapter() {
                    @Override public void selectionChanged(CtlGridSelectionEvent e) {
                        gridDocumenti_selectionChanged(e);
                    }
                });
        clear();
    }


    /**
     * Classification and fascicolo are reset only while the fascicolo field is non-null. Protocol
     * number and year keep their values. All three origin boxes are checked again, which means no
     * origin filter is sent.
     */
    private void clear() {
        txtDocNum.setValue(null);
        txtNome.setValue(null);
        if (fascicolo != null) {
            srcClassificazione.setValue(null);
            srcFascicolo.setValue(null);
        }
        srcTipoDocumento.setValue(null);
        txtContenuto.setValue(null);
        txtOggetto.setValue(null);
        dataDal.setValue(null);
        dataAl.setValue(null);
        chkOrigineE.setSelected(true);
        chkOrigineU.setSelected(true);
        chkOrigineI.setSelected(true);
        txtNominativo.setValue(null);
        gridDocumenti.clear();
        getStatusbar().setText("");
    }

    /**
     * Searches in two passes. The first sends the bare fascicolo progressive. If a fascicolo is
     * chosen and that finds nothing, the criteria are rebuilt with the full number and the search
     * runs again. For numero "3.2" the first pass sends "3/2", the second
     * "<classification>/<year>/3/2". A SagaException is shown to the user, and the status line is
     * still updated with the current row count.
     */
    public void refresh() {
        try {
            String[] keywords = createKeywords();
            Integer maxRows = getMaxRows();
            ChiaveValoreCoppia[] criteria = createCriteriaArray(FORMATO_NUMERO_FASCICOLO_VANILLA);
            gridDocumenti.refresh(criteria, keywords, null, maxRows,
                                  chkEscludiDocSicraWeb.isSelected());
            if ((srcFascicolo.getValue() != null) && (gridDocumenti.getRowCount() == 0)) {
                criteria = createCriteriaArray(FORMATO_NUMERO_FASCICOLO_COMPLETO);
                gridDocumenti.refresh(criteria, keywords, null, maxRows,
                                      chkEscludiDocSicraWeb.isSelected());
            }
        } catch (SagaException se) {
            se.show(this);
        }
        String notaColorati = "";
        if (!chkEscludiDocSicraWeb.isSelected()) {
            notaColorati = " (le righe colorate sono relative a documenti già presenti in " +
                    CmnUtils.getSuiteInfo().getDes() + ")";
        }
        setStatusMessage("Trovati " + gridDocumenti.getRowCount() + " documenti" + notaColorati +
                         ".");
    }

    /**
     * A creation-date range is sent only when both ends are set, so a single filled date is
     * refused here instead of being silently ignored by createCriteriaArray.
     */
    private void btnRefresh_actionPerformed(ActionEvent e) {
        //  Le date dell'intervallo vanno specificate entrambe
        if (((dataAl.getValue() != null) && (dataDal.getValue() == null)) ||
            ((dataAl.getValue() == null) && (dataDal.getValue() != null))) {
            BsfMsg.error(this, "Per effettuare ricerche sull'intervallo di creazione di un documento è necessario specificare entrambe le date.");
        } else {
            refresh();
        }
    }

    /**
     * Entity and AOO codes and the PRINCIPALE component type are always included; every other pair
     * is added only when its control holds a value. Trimmed blank text counts as empty. Each key
     * is mapped to its session alias through getMetaAlias. The AOO is reloaded on every call, and
     * a missing AOO aborts the search with a SagaException.
     */
    private ChiaveValoreCoppia[] createCriteriaArray(final int formatoNumeroFascicolo) throws SagaException {
        List criteriaList = new ArrayList();
        String codiceEnte = ProConfig.getConfig().getCodiceAmministrazione();
        boolean aooFound = Protocollo.initAoo();
        if (!aooFound) {
            throw MsgUtils.toSagaException(new Exception("A.O.O. non trovata!"));
        }
        final ProDACAoo aoo = Protocollo.getAoo();
        String codAoo = aoo.getCodiceAoo();
        final DocDACFascicoli fascicoloRicerca = (DocDACFascicoli)srcFascicolo.getValue();
        String alias = null;
        ChiaveValoreCoppia coppia = null;
        //  CODICE ENTE
        alias = getMetaAlias("COD_ENTE");
        coppia = new ChiaveValoreCoppia(alias, codiceEnte);
        criteriaList.add(coppia);
        //  CODICE AOO
        alias = getMetaAlias("COD_AOO");
        coppia = new ChiaveValoreCoppia(alias, codAoo);
        criteriaList.add(coppia);
        //  NUMERO DI PROTOCOLLO
        if (txtNumProt.getValue() != null) {
            alias = getMetaAlias("NUM_PG");
            String numProt = ((Integer)txtNumProt.getValue()).toString();
            // Left-pads with zeros to seven characters: 42 becomes "0000042". This relies on the
            // field allowing at most seven digits.
            numProt = "0000000".substring(numProt.length()) + numProt;
            //  Aggiungo tutti gli zeri non significativi
            coppia = new ChiaveValoreCoppia(alias, numProt);
            criteriaList.add(coppia);
        }
        //  ANNO DI PROTOCOLLO
        if (txtAnnoProt.getValue() != null) {
            alias = getMetaAlias("ANNO_PG");
            coppia = new ChiaveValoreCoppia(alias, ((Integer)txtAnnoProt.getValue()).toString());
            criteriaList.add(coppia);
        }
        //  NUMERO DEL DOCUMENTO
        String docNum = txtDocNum.getValue();
        if (docNum != null) {
            docNum = docNum.trim();
            if (!"".equals(docNum)) {
                alias = getMetaAlias("DOCNUM");
                coppia = new ChiaveValoreCoppia(alias, docNum);
                criteriaList.add(coppia);
            }
        }
        //  OGGETTO
        String oggetto = txtOggetto.getValue();
        if (oggetto != null) {
            oggetto = oggetto.trim();
            if (!"".equals(oggetto)) {
                alias = getMetaAlias("ABSTRACT");
                coppia = new ChiaveValoreCoppia(alias, oggetto);
                criteriaList.add(coppia);
            }
        }
        //  NOME DOCUMENTO
        String nome = txtNome.getValue();
        if (nome != null) {
            nome = nome.trim();
            if (!"".equals(nome)) {
                alias = getMetaAlias("DOCNAME");
                coppia = new ChiaveValoreCoppia(alias, nome);
                criteriaList.add(coppia);
            }
        }
        //  CATEGORIA DI CLASSIFICAZIONE
        ProDACTitolario titolario = null;
        // A chosen fascicolo takes precedence over the classification search box, so its own
        // classification is the one sent.
        if (fascicoloRicerca != null) {
            titolario = fascicoloRicerca.getTitolario();
        } else {
            titolario = srcClassificazione.getValue();
        }
        if (titolario != null) {
            if (CdtUtils.isProxy(titolario)) {
                //  Disconnetto la Classificazione
                titolario = ProDACTitolario.readClassificazione(titolario.getPkid());
            }
            if (titolario.getCodClassificaExp() != null) {
                alias = getMetaAlias("CLASSIFICA");
                coppia = new ChiaveValoreCoppia(alias, titolario.getCodClassificaExp());
                criteriaList.add(coppia);
            }
        }
        //  NUMERO ED ANNO DEL FASCICOLO
        if (fascicoloRicerca != null) {
            String numero = fascicoloRicerca.getNumero();
            Integer anno = fascicoloRicerca.getAnno();
            Date dataApertura = fascicoloRicerca.getDataApertura();
            ProDACTitolario titolarioFascicolo = fascicoloRicerca.getTitolario();
            // Dots in the fascicolo number become slashes: "3.2" becomes "3/2".
            String progrFascicolo = numero.replace('.', '/');
            String numFascicolo = "";
            if (formatoNumeroFascicolo == FORMATO_NUMERO_FASCICOLO_COMPLETO) {
                if (titolarioFascicolo != null) {
                    if (CdtUtils.isProxy(titolarioFascicolo)) {
                        //  Disconnetto la Classificazione
                        titolarioFascicolo = ProDACTitolario.readClassificazione(titolarioFascicolo.getPkid());
                        // The fully read classification is stored back on the selected fascicolo,
                        // so later passes see a non-proxy object.
                        fascicoloRicerca.setTitolario(titolarioFascicolo);
                    }
                    numFascicolo += (titolarioFascicolo.getCodClassificaExp() + "/");
                }
                //  Se l'anno e' null, lo calcolo come anno di apertura
                if (anno == null && dataApertura != null) {
                    anno = CmnDateUtil.getYear(dataApertura);
                }
                if (anno != null) {
                    numFascicolo += (anno.toString() + "/");
                }
            }
            numFascicolo += progrFascicolo;
            //  Numero fascicolo (nel formato defin. dalla costante
            //  FORMATO_NUMERO_FASCICOLO_COMPLETO o FORMATO_NUMERO_FASCICOLO_VANILLA
            //  a seconda se e' il secondo tentativo di ricerca o no)
            alias = getMetaAlias("NUM_FASCICOLO");
            coppia = new ChiaveValoreCoppia(alias, numFascicolo);
            criteriaList.add(coppia);
            //  Anno fascicolo
            alias = getMetaAlias("ANNO_FASCICOLO");
            // Uses the fascicolo's own year, or the one derived from the opening date when it is
            // null.
            if (anno == null && dataApertura != null) {
                anno = CmnDateUtil.getYear(dataApertura);
            }
            coppia = new ChiaveValoreCoppia(alias, anno.toString());
            criteriaList.add(coppia);
        }
        //  COD TIPO DOC
        DocDACTipiDocumento tipoDocumento = srcTipoDocumento.getValue();
        if (tipoDocumento != null) {
            String tipoDocCod = tipoDocumento.getCodiceIntegrazione();
            alias = getMetaAlias("TYPE_ID");
            coppia = new ChiaveValoreCoppia(alias, tipoDocCod);
            criteriaList.add(coppia);
        }
        String formatoData = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        //  DATA DA/A DI CREAZIONE
        if (dataDal.getValue() != null && dataAl.getValue() != null) {
            String dataDalString = CmnDateUtil.dateToString((Date)dataDal.getValue(), formatoData);
            // The Z pattern yields an offset such as +0100 at positions 23 to 27. Splitting at
            // index 26 inserts a colon, giving +01:00. The same is done for the end date.
            dataDalString = dataDalString.substring(0, 26) + ":" + dataDalString.substring(26);
            Date dataAlValue = (Date)dataAl.getValue();
            // Moves the end date to the last second of its day, so documents created during that
            // whole day fall inside the range.
            dataAlValue = CmnDateUtil.getLastSecondOfDay(dataAlValue);
            String dataAString = CmnDateUtil.dateToString(dataAlValue, formatoData);
            dataAString = dataAString.substring(0, 26) + ":" + dataAString.substring(26);
            alias = getMetaAlias("CREATION_DATE");
            coppia =
                    new ChiaveValoreCoppia(alias, "[" + dataDalString + " TO " + dataAString + "]");
            criteriaList.add(coppia);
        }
        //  TIPO COMPONENTE
        alias = getMetaAlias("TIPO_COMPONENTE");
        coppia = new ChiaveValoreCoppia(alias, "PRINCIPALE");
        criteriaList.add(coppia);
        //  TIPO PROTOCOLLAZIONE
        if (!(chkOrigineE.isSelected() && chkOrigineI.isSelected() && chkOrigineU.isSelected())) {
            alias = getMetaAlias("TIPO_PROTOCOLLAZIONE");
            if (chkOrigineE.isSelected()) {
                coppia = new ChiaveValoreCoppia(alias, "E");
                criteriaList.add(coppia);
            }
            if (chkOrigineI.isSelected()) {
                coppia = new ChiaveValoreCoppia(alias, "I");
                criteriaList.add(coppia);
            }
            if (chkOrigineU.isSelected()) {
                coppia = new ChiaveValoreCoppia(alias, "U");
                criteriaList.add(coppia);
            }
        }
        //  NOMINATIVO (destinatari)
        String nominativo = txtNominativo.getValue();
        if (nominativo != null) {
            nominativo = nominativo.trim();
            if (!"".equals(nominativo)) {
                alias = getMetaAlias("DESTINATARI");
                // Percent signs typed by the user become asterisks, and the value is wrapped in
                // asterisks: "ros%i" becomes "*ros*i*".
                nominativo = nominativo.replaceAll("%", "*");
                coppia = new ChiaveValoreCoppia(alias, "*" + nominativo + "*");
                criteriaList.add(coppia);
            }
        }
        return (ChiaveValoreCoppia[])criteriaList.toArray(new ChiaveValoreCoppia[criteriaList.size()]);
    }

    /**
     * Resolves a logical metadata key to the alias configured for the current authenticated
     * session; a lookup failure propagates as SagaException out of createCriteriaArray.
     */
    private String getMetaAlias(String metaKey) throws SagaException {
        return DocEr.getMetaAlias(AutUtils.getSession(), metaKey);
    }

    private void btnClear_actionPerformed(ActionEvent e) {
        clear();
    }

    /**
     * A non-null fascicolo switches the window into fascicolo mode. The fascicolo and
     * classification searches are preset, three filter rows and the clear button are hidden, and a
     * search is queued. invokeLater makes that search run after the constructor returns, on the
     * event thread. A null argument only stores null and changes nothing else.
     */
    public void setFascicolo(DocDACFascicoli fascicolo) {
        this.fascicolo = fascicolo;
        final DocDACFascicoli fascicoloInternal = fascicolo;
        if (fascicoloInternal != null) {
            srcFascicolo.setValue(fascicoloInternal);
            if (log.isTraceEnabled()) {
                log.trace("Classifica del fascicolo è un proxy -> RILEGGO");
            }
            if (CdtUtils.isProxy(fascicoloInternal.getTitolario())) {
                // The classification is read fully if it is a proxy before being shown in
                // srcClassificazione, and the same object is later used to build the criteria.
                fascicoloInternal.setTitolario(ProDACTitolario.readClassificazione(fascicoloInternal.getTitolario().getPkid()));
            }
            srcClassificazione.setValue(fascicoloInternal.getTitolario());
            pnlFascicolo.setVisible(false);
            pnlDatiDocEr.setVisible(false);
            pnlNominativo.setVisible(false);
            setTitle("Documenti Fascicolo Doc/ER " + fascicoloInternal.toString());
            btnClear.setVisible(false);
            SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            refresh();
                        }
                    });
        }
    }

    public DocDACFascicoli getFascicolo() {
        return fascicolo;
    }

    /**
     * Returns the selected limit, or -1 when the combo has no value. The value is passed unchanged
     * to the grid.
     */
    private Integer getMaxRows() {
        if (cmbNumRisultati.getValue() != null) {
            return (Integer)cmbNumRisultati.getValue();
        }
        return new Integer(-1);
    }

    /**
     * Always one element holding the raw content text, which may be null or blank; it is not
     * trimmed here.
     */
    private String[] createKeywords() {
        return new String[] { txtContenuto.getValue() };
    }

    private void btnFilter_actionPerformed(ActionEvent e) {
        pnlFiltri.setVisible(!pnlFiltri.isVisible());
    }

    private void gridDocumenti_selectionChanged(CtlGridSelectionEvent e) {
        refreshBtnToolbar();
    }

    /**
     * All three buttons follow whether a row is selected. The open/import button is in open mode
     * only when the row reports it does not need importing. A null flag is treated like false, so
     * that row also counts as already present.
     */
    private void refreshBtnToolbar() {
        DocEr.DocumentoDocEr doc = gridDocumenti.getSelectedRow();
        btnOpenRepDoc.setEnabled(doc != null);
        btnInfoRepDoc.setEnabled(doc != null);
        btnOpenDoc.setEnabled(doc != null);
        if (doc != null && !Boolean.TRUE.equals(doc.daImportareInSicraWeb())) {
            if (log.isTraceEnabled()) {
                log.trace("documento presente in " + CmnUtils.getSuiteInfo().getDes());
            }
            btnOpenDoc.setIcon(CmnImages.Details);
            btnOpenDoc.setText("Apri documento");
            btnOpenDoc.setToolTipText("Visualizza il documento di " + CmnUtils.getSuiteInfo().getDes() +
                    " relativo al documento Doc/ER selezionato");
        } else {
            if (log.isTraceEnabled()) {
                log.trace("documento NON presente in SicraWeb");
            }
            btnOpenDoc.setIcon(CmnImages.Import);
            btnOpenDoc.setText("Importa in " + CmnUtils.getSuiteInfo().getDes());
            btnOpenDoc.setToolTipText("Crea un documento in " + CmnUtils.getSuiteInfo().getDes() +
                    " collegato al documento Doc/ER selezionato");
        }
    }

    /**
     * The wait cursor is reset in finally, so an error shown to the user does not leave it stuck.
     */
    private void btnOpenFile_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);
            gridDocumenti.openSelectedDoc();
        } catch (SagaException se) {
            se.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    private void btnInfoRepDoc_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);
            gridDocumenti.infoSelectedDoc();
        } catch (SagaException se) {
            se.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Opening or importing can change whether the selected row is present in the suite, so the
     * toolbar is re-evaluated immediately after the grid call succeeds.
     */
    private void btnOpenDoc_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);
            gridDocumenti.openSelectedElementoDocumentale();
            // Refresh btn Toolbar: può cambiare l'icona del bottone tra apri e importazione
            refreshBtnToolbar();
        } catch (SagaException se) {
            se.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

}
