/*
 * Lets a user choose, for each of 28 rows, an entry in a PraWCNSearchTipologieDocumenti search
 * control, and hands the choices back as a bean of Long ids. The rows are split across two tabs:
 * 12 on "Entrata" and 16 on "Uscita". Building the frame takes two ordered steps. First, jbInit
 * places every label and search control, the tabs and a confirm/cancel toolbar. Then init flags
 * every control and, when a bean was passed in, loads its ids into the matching controls. After
 * the frame closes, the caller reads the edits through buildPraTipiDocumento, which makes a new
 * PraTipiDocumento from whatever the controls hold at that moment.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.pratiche.PraWCNSearchTipologieDocumenti;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Every row follows the same pattern of four fields: a JPanel, a CtlWCNLabel, a
 * PraWCNSearchTipologieDocumenti and its own XYLayout. The row also has one pair of accessors in
 * PraTipiDocumento. To add or remove a row, change it in the fields, in jbInit (the label setup,
 * the row placement and the tab add), in init (the flag call and setValue), in
 * buildPraTipiDocumento and in the bean. Otherwise a value is either never shown or never saved.
 */
public class DocFRMSuapRTPraTipDocConfig extends BsfFRMBaseInternalFrame {
    private static final Log log = Log.getLog(DocFRMSuapRTPraTipDocConfig.class);

    /**
     * This is the bean passed to the constructor, and it may be null. Only init (to fill the
     * controls) and getPraTipiDocumento read it. Nothing writes the user's edits back into it, so
     * the edited values come only from buildPraTipiDocumento.
     */
    private PraTipiDocumento praTipiDocumento;
    /**
     * A tab pane holding two panels: pnlTipDocEntrata as tab index 0 and pnlTipDocUscita as tab
     * index 1. jbInit places it in the centre of the frame, under the toolbar.
     */
    private CtlWCNTabbedPane pnlMain = new CtlWCNTabbedPane();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    /**
     * Both buttons are built from a BsfActions constant and the same second argument. They are
     * wired to btnOk_actionPerformed and btnCancel_actionPerformed in jbInit. The constructor
     * disables btnOk if building the form fails.
     */
    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
    /**
     * verticalFlowLayout1 belongs to pnlTipDocEntrata and verticalFlowLayout2 to pnlTipDocUscita.
     * Each one stacks its tab's heading and rows top to bottom, in the order jbInit adds them.
     */
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    private JPanel pnlTipDocEntrata = new JPanel();
    private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    private JPanel pnlTipDocUscita = new JPanel();
    private CtlWCNHeadTitle lblIntestazioneEntrata = new CtlWCNHeadTitle();
    private CtlWCNHeadTitle lblIntestazioneUscita = new CtlWCNHeadTitle();
    /**
     * Each row panel gets its own XYLayout instance, and the number in its name does not follow
     * row order. For example, xYLayout2 goes to the PubblicaRicevutaE row, xYLayout28 to
     * ConfermaRicezioneE and xYLayout14 to NotificaU. Check the setLayout calls in jbInit rather
     * than the names when you edit a row.
     */
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel pnlComunicazioneE = new JPanel();
    private CtlWCNLabel lblComunicazioneE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcComunicazioneE = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel pnlPubblicaRicevutaE = new JPanel();
    private CtlWCNLabel lblPubblicaRicevutaE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcPubblicaRicevutaE = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel pnlInvioIntegrazioniE = new JPanel();
    private CtlWCNLabel lblInvioIntegrazioniE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInvioIntegrazioniE = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout4 = new XYLayout();
    private JPanel pnlValutazioneIntegrazioneE = new JPanel();
    private CtlWCNLabel lblValutazioneIntegrazioneE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcValutazioneIntegrazioneE =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout5 = new XYLayout();
    private JPanel pnlValutazioneConformazioneE = new JPanel();
    private CtlWCNLabel lblValutazioneConformazioneE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcValutazioneConformazioneE =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout6 = new XYLayout();
    private JPanel pnlInvioConformazioniE = new JPanel();
    private CtlWCNLabel lblInvioConformazioniE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInvioConformazioniE =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout7 = new XYLayout();
    private JPanel pnlEsitoNegativoE = new JPanel();
    private CtlWCNLabel lblEsitoNegativoE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcEsitoNegativoE = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout8 = new XYLayout();
    private JPanel pnlInvioPareriE = new JPanel();
    private CtlWCNLabel lblInvioPareriE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInvioPareriE = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout9 = new XYLayout();
    private JPanel pnlInvioOsservazioniE = new JPanel();
    private CtlWCNLabel lblInvioOsservazioniE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInvioOsservazioniE =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout10 = new XYLayout();
    private JPanel pnlEsitoOsservazioniE = new JPanel();
    private CtlWCNLabel lblEsitoOsservazioniE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcEsitoOsservazioniE =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout11 = new XYLayout();
    private JPanel pnlSegnalazioneErroreE = new JPanel();
    private CtlWCNLabel lblSegnalazioneErroreE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcSegnalazioneErroreE =
            new PraWCNSearchTipologieDocumenti();
    /**
     * xYLayout28 is declared among the Entrata rows and serves the ConfermaRicezioneE row. It is
     * the last Entrata row, both here and in the tab.
     */
    private XYLayout xYLayout28 = new XYLayout();
    private JPanel pnlConfermaRicezioneE = new JPanel();
    private CtlWCNLabel lblConfermaRicezioneE = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcConfermaRicezioneE = new PraWCNSearchTipologieDocumenti();
    /**
     * The Entrata fields end with the ConfermaRicezioneE row. From here on, every field belongs to
     * one of the 16 Uscita rows, which jbInit adds to pnlTipDocUscita in this same order.
     */
    private XYLayout xYLayout14 = new XYLayout();
    private JPanel pnlNotificaU = new JPanel();
    private CtlWCNLabel lblNotificaU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcNotificaU = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout15 = new XYLayout();
    private JPanel pnlComunicazioneU = new JPanel();
    private CtlWCNLabel lblComunicazioneU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcComunicazioneU = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout12 = new XYLayout();
    private JPanel pnlRichiestaIntegrazioniU = new JPanel();
    private CtlWCNLabel lblRichiestaIntegrazioniU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcRichiestaIntegrazioniU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout16 = new XYLayout();
    private JPanel pnlInoltroIntegrazioneU = new JPanel();
    private CtlWCNLabel lblInoltroIntegrazioneU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInoltroIntegrazioneU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout17 = new XYLayout();
    private JPanel pnlChiusuraIntegrazioniU = new JPanel();
    private CtlWCNLabel lblChiusuraIntegrazioniU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcChiusuraIntegrazioniU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout13 = new XYLayout();
    private JPanel pnlRichiestaConformazioniU = new JPanel();
    private CtlWCNLabel lblRichiestaConformazioniU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcRichiestaConformazioniU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout18 = new XYLayout();
    private JPanel pnlInoltroConformazioneU = new JPanel();
    private CtlWCNLabel lblInoltroConformazioneU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInoltroConformazioneU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout19 = new XYLayout();
    private JPanel pnlChiusuraConformazioniU = new JPanel();
    private CtlWCNLabel lblChiusuraConformazioniU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcChiusuraConformazioniU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout20 = new XYLayout();
    private JPanel pnlChiusuraValutazioniU = new JPanel();
    private CtlWCNLabel lblChiusuraValutazioniU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcChiusuraValutazioniU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout21 = new XYLayout();
    private JPanel pnlDiniegoU = new JPanel();
    private CtlWCNLabel lblDiniegoU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcDiniegoU = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout22 = new XYLayout();
    private JPanel pnlInoltroOsservazioniU = new JPanel();
    private CtlWCNLabel lblInoltroOsservazioniU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInoltroOsservazioniU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout23 = new XYLayout();
    private JPanel pnlInvioMotivazioniU = new JPanel();
    private CtlWCNLabel lblInvioMotivazioniU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInvioMotivazioniU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout24 = new XYLayout();
    private JPanel pnlInvioProvvedimentoU = new JPanel();
    private CtlWCNLabel lblInvioProvvedimentoU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcInvioProvvedimentoU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout25 = new XYLayout();
    private JPanel pnlChiusuraProcedimentoU = new JPanel();
    private CtlWCNLabel lblChiusuraProcedimentoU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcChiusuraProcedimentoU =
            new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout26 = new XYLayout();
    private JPanel pnlRigettoU = new JPanel();
    private CtlWCNLabel lblRigettoU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcRigettoU = new PraWCNSearchTipologieDocumenti();
    private XYLayout xYLayout27 = new XYLayout();
    private JPanel pnlSegnalazioneErroreU = new JPanel();
    private CtlWCNLabel lblSegnalazioneErroreU = new CtlWCNLabel();
    private PraWCNSearchTipologieDocumenti srcSegnalazioneErroreU =
            new PraWCNSearchTipologieDocumenti();

    /**
     * A null argument opens the form with every search control empty. jbInit must run before init,
     * because init configures and fills the controls that jbInit has just placed. If either step
     * throws, the stack trace is printed and the frame is still returned, possibly only partly
     * built. In that case confirm is disabled, so a partial form cannot replace the saved values.
     */
    public DocFRMSuapRTPraTipDocConfig(PraTipiDocumento praTipiDocumento) {
        // The argument is stored before jbInit and init run, because init reads this field to
        // decide whether to load values.
        this.praTipiDocumento = praTipiDocumento;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
            btnOk.setEnabled(false);
        }
    }

    /**
     * Builds the whole component tree but loads no data. The frame is 500 wide and cannot be
     * resized. Every row uses absolute XY positions, so a resize would not reflow them.
     */
    private void jbInit() throws Exception {
        setSize(new Dimension(500, 543));
        setResizable(false);
        setTitle("Suap Regione Toscana (RFC 239) - Tipologie Documenti Pratiche");
        // Anonymous listeners only forward to the private handlers below, so the button behaviour
        // lives in one named method per button.
        btnOk.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed(e);
                }
            });
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed(e);
                }
            });
        // The two headings are added as the first child of their tab panels, so they sit above the
        // first row of each tab.
        lblIntestazioneEntrata.setText("Tipologie Documenti Entrata");
        lblIntestazioneUscita.setText("Tipologie Documenti Uscita");
        // Each label is right-aligned, so its text ends just before its control. setLabelFor links
        // the label to its search control for accessibility and for mnemonic focus. The same three
        // calls repeat for every row.
        lblComunicazioneE.setText("Comunicazione");
        lblComunicazioneE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblComunicazioneE.setLabelFor(srcComunicazioneE);

        lblPubblicaRicevutaE.setText("Pubblica ricevuta");
        lblPubblicaRicevutaE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPubblicaRicevutaE.setLabelFor(srcPubblicaRicevutaE);

        lblInvioIntegrazioniE.setText("Invio Integrazione");
        lblInvioIntegrazioniE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInvioIntegrazioniE.setLabelFor(srcInvioIntegrazioniE);

        lblValutazioneIntegrazioneE.setText("Valutazione Integrazione");
        lblValutazioneIntegrazioneE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblValutazioneIntegrazioneE.setLabelFor(srcValutazioneIntegrazioneE);

        lblValutazioneConformazioneE.setText("Valutazione Conformazione");
        lblValutazioneConformazioneE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblValutazioneConformazioneE.setLabelFor(srcValutazioneConformazioneE);

        lblInvioConformazioniE.setText("Invio Conformazione");
        lblInvioConformazioniE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInvioConformazioniE.setLabelFor(srcInvioConformazioniE);

        lblEsitoNegativoE.setText("Esito Negativo");
        lblEsitoNegativoE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblEsitoNegativoE.setLabelFor(srcEsitoNegativoE);

        lblInvioPareriE.setText("Invio Pareri");
        lblInvioPareriE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInvioPareriE.setLabelFor(srcInvioPareriE);

        lblInvioOsservazioniE.setText("Invio Osservazioni");
        lblInvioOsservazioniE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInvioOsservazioniE.setLabelFor(srcInvioOsservazioniE);

        lblEsitoOsservazioniE.setText("Esito Osservazioni");
        lblEsitoOsservazioniE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblEsitoOsservazioniE.setLabelFor(srcEsitoOsservazioniE);

        lblSegnalazioneErroreE.setText("Segnalazione Errore");
        lblSegnalazioneErroreE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSegnalazioneErroreE.setLabelFor(srcSegnalazioneErroreE);

        // The labels from here on belong to the Uscita tab. The order of these setter calls has no
        // effect on position; only the add calls further down decide where a row appears.
        lblNotificaU.setText("Notifica");
        lblNotificaU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNotificaU.setLabelFor(srcNotificaU);

        lblComunicazioneU.setText("Comunicazione");
        lblComunicazioneU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblComunicazioneU.setLabelFor(srcComunicazioneU);

        lblRichiestaIntegrazioniU.setText("Richiesta Integrazioni");
        lblRichiestaIntegrazioniU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblRichiestaIntegrazioniU.setLabelFor(srcRichiestaIntegrazioniU);

        lblInoltroIntegrazioneU.setText("Inoltro Integrazione");
        lblInoltroIntegrazioneU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInoltroIntegrazioneU.setLabelFor(srcInoltroIntegrazioneU);

        lblChiusuraIntegrazioniU.setText("Chiusura Integrazioni");
        lblChiusuraIntegrazioniU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChiusuraIntegrazioniU.setLabelFor(srcChiusuraIntegrazioniU);

        lblRichiestaConformazioniU.setText("Richiesta Conformazioni");
        lblRichiestaConformazioniU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblRichiestaConformazioniU.setLabelFor(srcRichiestaConformazioniU);

        lblInoltroConformazioneU.setText("Inoltro Conformazione");
        lblInoltroConformazioneU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInoltroConformazioneU.setLabelFor(srcInoltroConformazioneU);

        lblChiusuraConformazioniU.setText("Chiusura Conformazioni");
        lblChiusuraConformazioniU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChiusuraConformazioniU.setLabelFor(srcChiusuraConformazioniU);

        lblChiusuraValutazioniU.setText("Chiusura Valutazioni");
        lblChiusuraValutazioniU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChiusuraValutazioniU.setLabelFor(srcChiusuraValutazioniU);

        lblDiniegoU.setText("Diniego");
        lblDiniegoU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDiniegoU.setLabelFor(srcDiniegoU);

        lblInoltroOsservazioniU.setText("Inoltro Osservazioni");
        lblInoltroOsservazioniU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInoltroOsservazioniU.setLabelFor(srcInoltroOsservazioniU);

        lblInvioMotivazioniU.setText("Invio Motivazioni");
        lblInvioMotivazioniU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInvioMotivazioniU.setLabelFor(srcInvioMotivazioniU);

        lblInvioProvvedimentoU.setText("Invio Provvedimento");
        lblInvioProvvedimentoU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInvioProvvedimentoU.setLabelFor(srcInvioProvvedimentoU);

        lblChiusuraProcedimentoU.setText("Chiusura Procedimento");
        lblChiusuraProcedimentoU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChiusuraProcedimentoU.setLabelFor(srcChiusuraProcedimentoU);

        lblRigettoU.setText("Rigetto");
        lblRigettoU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblRigettoU.setLabelFor(srcRigettoU);

        lblSegnalazioneErroreU.setText("Segnalazione Errore");
        lblSegnalazioneErroreU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSegnalazioneErroreU.setLabelFor(srcSegnalazioneErroreU);

        // The ConfermaRicezioneE label is set up after the Uscita labels, even though it is an
        // Entrata row. Its place in the tab comes from pnlTipDocEntrata.add, not from this
        // position.
        lblConfermaRicezioneE.setText("Conferma di Ricezione");
        lblConfermaRicezioneE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblConfermaRicezioneE.setLabelFor(srcConfermaRicezioneE);
        // All rows use the same geometry. The label spans x 15 to 150 (15 + 135), then there is a
        // 10-pixel gap, and the search control spans x 160 to 465 (160 + 305). Both sit at y 2
        // with height 20. The row therefore stays inside the 500-wide frame with 35 pixels to
        // spare on the right.
        pnlTipDocEntrata.setLayout(verticalFlowLayout1);
        pnlComunicazioneE.setLayout(xYLayout1);
        pnlComunicazioneE.add(lblComunicazioneE, new XYConstraints(15, 2, 135, 20));
        pnlComunicazioneE.add(srcComunicazioneE, new XYConstraints(160, 2, 305, 20));
        pnlValutazioneIntegrazioneE.setLayout(xYLayout3);
        pnlValutazioneIntegrazioneE.add(lblValutazioneIntegrazioneE,
                                        new XYConstraints(15, 2, 135, 20));
        pnlValutazioneIntegrazioneE.add(srcValutazioneIntegrazioneE,
                                        new XYConstraints(160, 2, 305, 20));
        pnlInvioIntegrazioniE.setLayout(xYLayout4);
        pnlInvioIntegrazioniE.add(lblInvioIntegrazioniE, new XYConstraints(15, 2, 135, 20));
        pnlInvioIntegrazioniE.add(srcInvioIntegrazioniE, new XYConstraints(160, 2, 305, 20));
        pnlValutazioneConformazioneE.setLayout(xYLayout5);
        pnlValutazioneConformazioneE.add(lblValutazioneConformazioneE,
                                         new XYConstraints(15, 2, 135, 20));
        pnlValutazioneConformazioneE.add(srcValutazioneConformazioneE,
                                         new XYConstraints(160, 2, 305, 20));
        pnlInvioConformazioniE.setLayout(xYLayout6);
        pnlInvioConformazioniE.add(lblInvioConformazioniE, new XYConstraints(15, 2, 135, 20));
        pnlInvioConformazioniE.add(srcInvioConformazioniE, new XYConstraints(160, 2, 305, 20));
        pnlEsitoNegativoE.setLayout(xYLayout7);
        pnlEsitoNegativoE.add(lblEsitoNegativoE, new XYConstraints(15, 2, 135, 20));
        pnlEsitoNegativoE.add(srcEsitoNegativoE, new XYConstraints(160, 2, 305, 20));
        pnlInvioPareriE.setLayout(xYLayout8);
        pnlInvioPareriE.add(lblInvioPareriE, new XYConstraints(15, 2, 135, 20));
        pnlInvioPareriE.add(srcInvioPareriE, new XYConstraints(160, 2, 305, 20));
        pnlInvioOsservazioniE.setLayout(xYLayout9);
        pnlInvioOsservazioniE.add(lblInvioOsservazioniE, new XYConstraints(15, 2, 135, 20));
        pnlInvioOsservazioniE.add(srcInvioOsservazioniE, new XYConstraints(160, 2, 305, 20));
        pnlEsitoOsservazioniE.setLayout(xYLayout10);
        pnlEsitoOsservazioniE.add(lblEsitoOsservazioniE, new XYConstraints(15, 2, 135, 20));
        pnlEsitoOsservazioniE.add(srcEsitoOsservazioniE, new XYConstraints(160, 2, 305, 20));
        pnlSegnalazioneErroreE.setLayout(xYLayout11);
        pnlSegnalazioneErroreE.add(lblSegnalazioneErroreE, new XYConstraints(15, 2, 135, 20));
        pnlSegnalazioneErroreE.add(srcSegnalazioneErroreE, new XYConstraints(160, 2, 305, 20));
        pnlPubblicaRicevutaE.setLayout(xYLayout2);
        pnlPubblicaRicevutaE.add(lblPubblicaRicevutaE, new XYConstraints(15, 2, 135, 20));
        pnlPubblicaRicevutaE.add(srcPubblicaRicevutaE, new XYConstraints(160, 2, 305, 20));
        pnlConfermaRicezioneE.setLayout(xYLayout28);
        pnlConfermaRicezioneE.add(lblConfermaRicezioneE, new XYConstraints(15, 2, 135, 20));
        pnlConfermaRicezioneE.add(srcConfermaRicezioneE, new XYConstraints(160, 2, 305, 20));
        // The add order sets the order on screen. It is the heading, then Comunicazione,
        // ValutazioneIntegrazione, InvioIntegrazioni, ValutazioneConformazione,
        // InvioConformazioni, EsitoNegativo, InvioPareri, InvioOsservazioni, EsitoOsservazioni,
        // SegnalazioneErrore, PubblicaRicevuta and ConfermaRicezione. This differs from the order
        // of the field declarations, where PubblicaRicevuta comes second.
        pnlTipDocEntrata.add(lblIntestazioneEntrata);
        pnlTipDocEntrata.add(pnlComunicazioneE);
        pnlTipDocEntrata.add(pnlValutazioneIntegrazioneE);
        pnlTipDocEntrata.add(pnlInvioIntegrazioniE);
        pnlTipDocEntrata.add(pnlValutazioneConformazioneE);
        pnlTipDocEntrata.add(pnlInvioConformazioniE);
        pnlTipDocEntrata.add(pnlEsitoNegativoE);
        pnlTipDocEntrata.add(pnlInvioPareriE);
        pnlTipDocEntrata.add(pnlInvioOsservazioniE);
        pnlTipDocEntrata.add(pnlEsitoOsservazioniE);
        pnlTipDocEntrata.add(pnlSegnalazioneErroreE);
        pnlTipDocEntrata.add(pnlPubblicaRicevutaE);
        pnlTipDocEntrata.add(pnlConfermaRicezioneE);
        pnlTipDocUscita.setLayout(verticalFlowLayout2);
        // The Uscita rows get the same label and control coordinates as the Entrata rows, so both
        // tabs line up in the same columns.
        pnlNotificaU.setLayout(xYLayout14);
        pnlNotificaU.add(lblNotificaU, new XYConstraints(15, 2, 135, 20));
        pnlNotificaU.add(srcNotificaU, new XYConstraints(160, 2, 305, 20));
        pnlComunicazioneU.setLayout(xYLayout15);
        pnlComunicazioneU.add(lblComunicazioneU, new XYConstraints(15, 2, 135, 20));
        pnlComunicazioneU.add(srcComunicazioneU, new XYConstraints(160, 2, 305, 20));
        pnlRichiestaIntegrazioniU.setLayout(xYLayout12);
        pnlRichiestaIntegrazioniU.add(lblRichiestaIntegrazioniU, new XYConstraints(15, 2, 135, 20));
        pnlRichiestaIntegrazioniU.add(srcRichiestaIntegrazioniU,
                                      new XYConstraints(160, 2, 305, 20));
        pnlInoltroIntegrazioneU.setLayout(xYLayout16);
        pnlInoltroIntegrazioneU.add(lblInoltroIntegrazioneU, new XYConstraints(15, 2, 135, 20));
        pnlInoltroIntegrazioneU.add(srcInoltroIntegrazioneU, new XYConstraints(160, 2, 305, 20));
        pnlChiusuraIntegrazioniU.setLayout(xYLayout17);
        pnlChiusuraIntegrazioniU.add(lblChiusuraIntegrazioniU, new XYConstraints(15, 2, 135, 20));
        pnlChiusuraIntegrazioniU.add(srcChiusuraIntegrazioniU, new XYConstraints(160, 2, 305, 20));
        pnlRichiestaConformazioniU.setLayout(xYLayout13);
        pnlRichiestaConformazioniU.add(lblRichiestaConformazioniU,
                                       new XYConstraints(15, 2, 135, 20));
        pnlRichiestaConformazioniU.add(srcRichiestaConformazioniU,
                                       new XYConstraints(160, 2, 305, 20));
        pnlInoltroConformazioneU.setLayout(xYLayout18);
        pnlInoltroConformazioneU.add(lblInoltroConformazioneU, new XYConstraints(15, 2, 135, 20));
        pnlInoltroConformazioneU.add(srcInoltroConformazioneU, new XYConstraints(160, 2, 305, 20));
        pnlChiusuraConformazioniU.setLayout(xYLayout19);
        pnlChiusuraConformazioniU.add(lblChiusuraConformazioniU,
                                      new XYConstraints(15, 2, 135, 20));
        pnlChiusuraConformazioniU.add(srcChiusuraConformazioniU,
                                      new XYConstraints(160, 2, 305, 20));
        pnlChiusuraValutazioniU.setLayout(xYLayout20);
        pnlChiusuraValutazioniU.add(lblChiusuraValutazioniU, new XYConstraints(15, 2, 135, 20));
        pnlChiusuraValutazioniU.add(srcChiusuraValutazioniU, new XYConstraints(160, 2, 305, 20));
        pnlDiniegoU.setLayout(xYLayout21);
        pnlDiniegoU.add(lblDiniegoU, new XYConstraints(15, 2, 135, 20));
        pnlDiniegoU.add(srcDiniegoU, new XYConstraints(160, 2, 305, 20));
        pnlInoltroOsservazioniU.setLayout(xYLayout22);
        pnlInoltroOsservazioniU.add(lblInoltroOsservazioniU, new XYConstraints(15, 2, 135, 20));
        pnlInoltroOsservazioniU.add(srcInoltroOsservazioniU, new XYConstraints(160, 2, 305, 20));
        pnlInvioMotivazioniU.setLayout(xYLayout23);
        pnlInvioMotivazioniU.add(lblInvioMotivazioniU, new XYConstraints(15, 2, 135, 20));
        pnlInvioMotivazioniU.add(srcInvioMotivazioniU, new XYConstraints(160, 2, 305, 20));
        pnlInvioProvvedimentoU.setLayout(xYLayout24);
        pnlInvioProvvedimentoU.add(lblInvioProvvedimentoU, new XYConstraints(15, 2, 135, 20));
        pnlInvioProvvedimentoU.add(srcInvioProvvedimentoU, new XYConstraints(160, 2, 305, 20));
        pnlChiusuraProcedimentoU.setLayout(xYLayout25);
        pnlChiusuraProcedimentoU.add(lblChiusuraProcedimentoU,
                                     new XYConstraints(15, 2, 135, 20));
        pnlChiusuraProcedimentoU.add(srcChiusuraProcedimentoU,
                                     new XYConstraints(160, 2, 305, 20));
        pnlRigettoU.setLayout(xYLayout26);
        pnlRigettoU.add(lblRigettoU, new XYConstraints(15, 2, 135, 20));
        pnlRigettoU.add(srcRigettoU, new XYConstraints(160, 2, 305, 20));
        pnlSegnalazioneErroreU.setLayout(xYLayout27);
        pnlSegnalazioneErroreU.add(lblSegnalazioneErroreU, new XYConstraints(15, 2, 135, 20));
        pnlSegnalazioneErroreU.add(srcSegnalazioneErroreU, new XYConstraints(160, 2, 305, 20));
        // The Uscita tab lists its heading followed by the 16 rows, in the same order as the field
        // declarations and the PraTipiDocumento accessors.
        pnlTipDocUscita.add(lblIntestazioneUscita);
        pnlTipDocUscita.add(pnlNotificaU);
        pnlTipDocUscita.add(pnlComunicazioneU);
        pnlTipDocUscita.add(pnlRichiestaIntegrazioniU);
        pnlTipDocUscita.add(pnlInoltroIntegrazioneU);
        pnlTipDocUscita.add(pnlChiusuraIntegrazioniU);
        pnlTipDocUscita.add(pnlRichiestaConformazioniU);
        pnlTipDocUscita.add(pnlInoltroConformazioneU);
        pnlTipDocUscita.add(pnlChiusuraConformazioniU);
        pnlTipDocUscita.add(pnlChiusuraValutazioniU);
        pnlTipDocUscita.add(pnlDiniegoU);
        pnlTipDocUscita.add(pnlInoltroOsservazioniU);
        pnlTipDocUscita.add(pnlInvioMotivazioniU);
        pnlTipDocUscita.add(pnlInvioProvvedimentoU);
        pnlTipDocUscita.add(pnlChiusuraProcedimentoU);
        pnlTipDocUscita.add(pnlRigettoU);
        pnlTipDocUscita.add(pnlSegnalazioneErroreU);
        // The first addTab call makes Entrata the tab shown first. Any code that selects tabs by
        // index depends on this order.
        pnlMain.addTab("Entrata", pnlTipDocEntrata);
        pnlMain.addTab("Uscita", pnlTipDocUscita);
        toolbar.add(btnOk);
        toolbar.add(btnCancel);
        // The constraints place the toolbar at the top and let the tab pane take the remaining
        // space in the centre.
        add(toolbar, BorderLayout.NORTH);
        add(pnlMain, BorderLayout.CENTER);
    }

    /**
     * This must run after jbInit, because it works on controls that jbInit has already created and
     * placed. First it applies impostaSrcPraTipDoc to all 28 search controls. Then, only when a
     * bean was passed in, it loads one id per control through setValue. If any call throws, the
     * constructor's catch stops the rest of init, so the controls after that point keep no loaded
     * value.
     */
    private void init() throws Exception {
        // Every control is flagged whether or not a bean exists, and before any value is loaded. A
        // form opened with null still shows controls configured the same way as one opened with
        // data.
        impostaSrcPraTipDoc(srcComunicazioneE);
        impostaSrcPraTipDoc(srcValutazioneIntegrazioneE);
        impostaSrcPraTipDoc(srcInvioIntegrazioniE);
        impostaSrcPraTipDoc(srcValutazioneConformazioneE);
        impostaSrcPraTipDoc(srcInvioConformazioniE);
        impostaSrcPraTipDoc(srcEsitoNegativoE);
        impostaSrcPraTipDoc(srcInvioPareriE);
        impostaSrcPraTipDoc(srcInvioOsservazioniE);
        impostaSrcPraTipDoc(srcEsitoOsservazioniE);
        impostaSrcPraTipDoc(srcSegnalazioneErroreE);
        impostaSrcPraTipDoc(srcPubblicaRicevutaE);
        impostaSrcPraTipDoc(srcConfermaRicezioneE);
        impostaSrcPraTipDoc(srcNotificaU);
        impostaSrcPraTipDoc(srcComunicazioneU);
        impostaSrcPraTipDoc(srcRichiestaIntegrazioniU);
        impostaSrcPraTipDoc(srcInoltroIntegrazioneU);
        impostaSrcPraTipDoc(srcChiusuraIntegrazioniU);
        impostaSrcPraTipDoc(srcRichiestaConformazioniU);
        impostaSrcPraTipDoc(srcInoltroConformazioneU);
        impostaSrcPraTipDoc(srcChiusuraConformazioniU);
        impostaSrcPraTipDoc(srcChiusuraValutazioniU);
        impostaSrcPraTipDoc(srcDiniegoU);
        impostaSrcPraTipDoc(srcInoltroOsservazioniU);
        impostaSrcPraTipDoc(srcInvioMotivazioniU);
        impostaSrcPraTipDoc(srcInvioProvvedimentoU);
        impostaSrcPraTipDoc(srcChiusuraProcedimentoU);
        impostaSrcPraTipDoc(srcRigettoU);
        impostaSrcPraTipDoc(srcSegnalazioneErroreU);
        // When no bean is passed, this whole block is skipped and the controls keep whatever state
        // jbInit left them in. A non-null bean can still hold null ids, and those are passed to
        // setValue as they are.
        if (praTipiDocumento != null) {
            srcComunicazioneE.setValue(praTipiDocumento.getIdComunicazioneE());
            srcValutazioneIntegrazioneE.setValue(praTipiDocumento.getIdValutazioneIntegrazioneE());
            srcInvioIntegrazioniE.setValue(praTipiDocumento.getIdInvioIntegrazioniE());
            srcValutazioneConformazioneE.setValue(praTipiDocumento.getIdValutazioneConformazioneE());
            srcInvioConformazioniE.setValue(praTipiDocumento.getIdInvioConformazioniE());
            srcEsitoNegativoE.setValue(praTipiDocumento.getIdEsitoNegativoE());
            srcInvioPareriE.setValue(praTipiDocumento.getIdInvioPareriE());
            srcInvioOsservazioniE.setValue(praTipiDocumento.getIdInvioOsservazioniE());
            srcEsitoOsservazioniE.setValue(praTipiDocumento.getIdEsitoOsservazioniE());
            srcSegnalazioneErroreE.setValue(praTipiDocumento.getIdSegnalazioneErroreE());
            srcPubblicaRicevutaE.setValue(praTipiDocumento.getIdPubblicaRicevutaE());
            srcConfermaRicezioneE.setValue(praTipiDocumento.getIdConfermaRicezioneE());

            // The Uscita controls are filled from the matching getters. Each control is paired
            // with the getter that has the same name after "src", for example srcDiniegoU with
            // getIdDiniegoU.
            srcNotificaU.setValue(praTipiDocumento.getIdNotificaU());
            srcComunicazioneU.setValue(praTipiDocumento.getIdComunicazioneU());
            srcRichiestaIntegrazioniU.setValue(praTipiDocumento.getIdRichiestaIntegrazioniU());
            srcInoltroIntegrazioneU.setValue(praTipiDocumento.getIdInoltroIntegrazioneU());
            srcChiusuraIntegrazioniU.setValue(praTipiDocumento.getIdChiusuraIntegrazioniU());
            srcRichiestaConformazioniU.setValue(praTipiDocumento.getIdRichiestaConformazioniU());
            srcInoltroConformazioneU.setValue(praTipiDocumento.getIdInoltroConformazioneU());
            srcChiusuraConformazioniU.setValue(praTipiDocumento.getIdChiusuraConformazioniU());
            srcChiusuraValutazioniU.setValue(praTipiDocumento.getIdChiusuraValutazioniU());
            srcDiniegoU.setValue(praTipiDocumento.getIdDiniegoU());
            srcInoltroOsservazioniU.setValue(praTipiDocumento.getIdInoltroOsservazioniU());
            srcInvioMotivazioniU.setValue(praTipiDocumento.getIdInvioMotivazioniU());
            srcInvioProvvedimentoU.setValue(praTipiDocumento.getIdInvioProvvedimentoU());
            srcChiusuraProcedimentoU.setValue(praTipiDocumento.getIdChiusuraProcedimentoU());
            srcRigettoU.setValue(praTipiDocumento.getIdRigettoU());
            srcSegnalazioneErroreU.setValue(praTipiDocumento.getIdSegnalazioneErroreU());
        }
    }

    /**
     * Makes a new PraTipiDocumento on every call by reading getDACPkid from each search control.
     * It neither changes nor returns the bean passed to the constructor. For example, open the
     * frame with bean A, change one row and confirm. This method then returns a new bean B holding
     * the control values, while getPraTipiDocumento still returns A. Any SagaException raised by a
     * control's getDACPkid reaches the caller, and no bean is returned.
     */
    public PraTipiDocumento buildPraTipiDocumento() throws SagaException {
        PraTipiDocumento result = new PraTipiDocumento();
        // The Entrata ids are read first, in the same row order that init used to load them.
        result.setIdComunicazioneE(srcComunicazioneE.getDACPkid());
        result.setIdValutazioneIntegrazioneE(srcValutazioneIntegrazioneE.getDACPkid());
        result.setIdInvioIntegrazioniE(srcInvioIntegrazioniE.getDACPkid());
        result.setIdValutazioneConformazioneE(srcValutazioneConformazioneE.getDACPkid());
        result.setIdInvioConformazioniE(srcInvioConformazioniE.getDACPkid());
        result.setIdEsitoNegativoE(srcEsitoNegativoE.getDACPkid());
        result.setIdInvioPareriE(srcInvioPareriE.getDACPkid());
        result.setIdInvioOsservazioniE(srcInvioOsservazioniE.getDACPkid());
        result.setIdEsitoOsservazioniE(srcEsitoOsservazioniE.getDACPkid());
        result.setIdSegnalazioneErroreE(srcSegnalazioneErroreE.getDACPkid());
        result.setIdPubblicaRicevutaE(srcPubblicaRicevutaE.getDACPkid());
        result.setIdConfermaRicezioneE(srcConfermaRicezioneE.getDACPkid());


        result.setIdRichiestaIntegrazioniU(srcRichiestaIntegrazioniU.getDACPkid());
        result.setIdRichiestaConformazioniU(srcRichiestaConformazioniU.getDACPkid());

        // The Uscita ids follow. Each setter copies only the control of the same name, so a row
        // missing here would come back as null in the result.
        result.setIdNotificaU(srcNotificaU.getDACPkid());
        result.setIdComunicazioneU(srcComunicazioneU.getDACPkid());
        result.setIdRichiestaIntegrazioniU(srcRichiestaIntegrazioniU.getDACPkid());
        result.setIdInoltroIntegrazioneU(srcInoltroIntegrazioneU.getDACPkid());
        result.setIdChiusuraIntegrazioniU(srcChiusuraIntegrazioniU.getDACPkid());
        result.setIdRichiestaConformazioniU(srcRichiestaConformazioniU.getDACPkid());
        result.setIdInoltroConformazioneU(srcInoltroConformazioneU.getDACPkid());
        result.setIdChiusuraConformazioniU(srcChiusuraConformazioniU.getDACPkid());
        result.setIdChiusuraValutazioniU(srcChiusuraValutazioniU.getDACPkid());
        result.setIdDiniegoU(srcDiniegoU.getDACPkid());
        result.setIdInoltroOsservazioniU(srcInoltroOsservazioniU.getDACPkid());
        result.setIdInvioMotivazioniU(srcInvioMotivazioniU.getDACPkid());
        result.setIdInvioProvvedimentoU(srcInvioProvvedimentoU.getDACPkid());
        result.setIdChiusuraProcedimentoU(srcChiusuraProcedimentoU.getDACPkid());
        result.setIdRigettoU(srcRigettoU.getDACPkid());
        // This is the last of the 28 ids. The result is returned without any check, so null ids
        // from empty or unset controls pass through to the caller.
        result.setIdSegnalazioneErroreU(srcSegnalazioneErroreU.getDACPkid());

        return result;
    }

    /**
     * The selection flag on the base frame is set before the close action. Code that runs during
     * or after the close can then tell a confirm apart from a cancel. When the constructor has
     * failed, the button is disabled and this handler cannot be reached from a click.
     */
    private void btnOk_actionPerformed(ActionEvent e) {
        setSelectionOk(true);
        doDefaultCloseAction();
    }

    /**
     * Closes without touching the selection flag. Any decision to keep or discard the values is
     * left to the code that reads that flag.
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        doDefaultCloseAction();
    }

    /**
     * Returns the constructor's argument as it was given, which may be null. It does not reflect
     * what the user chose; use buildPraTipiDocumento for that.
     */
    public PraTipiDocumento getPraTipiDocumento() {
        return praTipiDocumento;
    }

    /**
     * init applies this to all 28 search controls, which makes it the single place for per-control
     * settings. For now it only turns on setForceShowDocTemplate with Boolean.TRUE.
     */
    private void impostaSrcPraTipDoc(PraWCNSearchTipologieDocumenti src) {
        src.setForceShowDocTemplate(Boolean.TRUE);
    }

    /**
     * A plain data holder with one nullable Long for each of the 28 rows: 12 ending in E for
     * Entrata and 16 ending in U for Uscita. It has only the default constructor, so every id
     * starts as null. Each setter returns this, so calls can be chained, as in new
     * PraTipiDocumento().setIdComunicazioneE(1L).setIdNotificaU(2L). It is Serializable, so it can
     * be stored or passed around as an object.
     */
    public static class PraTipiDocumento implements Serializable {
        /**
         * These are the Entrata ids, one for each search control on the Entrata tab. Their
         * declaration order differs from the tab's display order, and neither order affects the
         * values.
         */
        private Long idComunicazioneE;
        private Long idValutazioneIntegrazioneE;
        private Long idInvioIntegrazioniE;
        private Long idValutazioneConformazioneE;
        private Long idInvioConformazioniE;
        private Long idEsitoNegativoE;
        private Long idInvioPareriE;
        private Long idInvioOsservazioniE;
        private Long idEsitoOsservazioniE;
        private Long idSegnalazioneErroreE;
        private Long idPubblicaRicevutaE;
        private Long idConfermaRicezioneE;

        /**
         * These are the Uscita ids, in the same order as the rows on the Uscita tab and as the
         * calls in init and buildPraTipiDocumento.
         */
        private Long idNotificaU;
        private Long idComunicazioneU;
        private Long idRichiestaIntegrazioniU;
        private Long idInoltroIntegrazioneU;
        private Long idChiusuraIntegrazioniU;
        private Long idRichiestaConformazioniU;
        private Long idInoltroConformazioneU;
        private Long idChiusuraConformazioniU;
        private Long idChiusuraValutazioniU;
        private Long idDiniegoU;
        private Long idInoltroOsservazioniU;
        private Long idInvioMotivazioniU;
        private Long idInvioProvvedimentoU;
        private Long idChiusuraProcedimentoU;
        private Long idRigettoU;
        private Long idSegnalazioneErroreU;

        /**
         * The parameter name drops the E suffix but still sets the E field, as do the next three
         * setters. The setter stores the value as given, including null, and returns the same
         * instance for chaining.
         */
        public PraTipiDocumento setIdComunicazioneE(Long idComunicazione) {
            this.idComunicazioneE = idComunicazione;
            return this;
        }

        public Long getIdComunicazioneE() {
            return idComunicazioneE;
        }

        public PraTipiDocumento setIdPubblicaRicevutaE(Long idPubblicaRicevuta) {
            this.idPubblicaRicevutaE = idPubblicaRicevuta;
            return this;
        }

        public Long getIdPubblicaRicevutaE() {
            return idPubblicaRicevutaE;
        }

        public PraTipiDocumento setIdInvioIntegrazioniE(Long idInvioIntegrazioni) {
            this.idInvioIntegrazioniE = idInvioIntegrazioni;
            return this;
        }

        public Long getIdInvioIntegrazioniE() {
            return idInvioIntegrazioniE;
        }

        public PraTipiDocumento setIdValutazioneIntegrazioneE(Long idValutazioneIntegrazione) {
            this.idValutazioneIntegrazioneE = idValutazioneIntegrazione;
            return this;
        }

        public Long getIdValutazioneIntegrazioneE() {
            return idValutazioneIntegrazioneE;
        }

        /**
         * From here on, the setter parameters share their field's name, so the this-qualified
         * assignment is what stores the value into the field.
         */
        public PraTipiDocumento setIdValutazioneConformazioneE(Long idValutazioneConformazioneE) {
            this.idValutazioneConformazioneE = idValutazioneConformazioneE;
            return this;
        }

        public Long getIdValutazioneConformazioneE() {
            return idValutazioneConformazioneE;
        }

        public PraTipiDocumento setIdInvioConformazioniE(Long idInvioConformazioniE) {
            this.idInvioConformazioniE = idInvioConformazioniE;
            return this;
        }

        public Long getIdInvioConformazioniE() {
            return idInvioConformazioniE;
        }

        public PraTipiDocumento setIdEsitoNegativoE(Long idEsitoNegativoE) {
            this.idEsitoNegativoE = idEsitoNegativoE;
            return this;
        }

        public Long getIdEsitoNegativoE() {
            return idEsitoNegativoE;
        }

        public PraTipiDocumento setIdInvioPareriE(Long idInvioPareriE) {
            this.idInvioPareriE = idInvioPareriE;
            return this;
        }

        public Long getIdInvioPareriE() {
            return idInvioPareriE;
        }

        public PraTipiDocumento setIdInvioOsservazioniE(Long idInvioOsservazioniE) {
            this.idInvioOsservazioniE = idInvioOsservazioniE;
            return this;
        }

        public Long getIdInvioOsservazioniE() {
            return idInvioOsservazioniE;
        }

        public PraTipiDocumento setIdEsitoOsservazioniE(Long idEsitoOsservazioniE) {
            this.idEsitoOsservazioniE = idEsitoOsservazioniE;
            return this;
        }

        public Long getIdEsitoOsservazioniE() {
            return idEsitoOsservazioniE;
        }

        public PraTipiDocumento setIdSegnalazioneErroreE(Long idSegnalazioneErroreE) {
            this.idSegnalazioneErroreE = idSegnalazioneErroreE;
            return this;
        }

        public Long getIdSegnalazioneErroreE() {
            return idSegnalazioneErroreE;
        }

        /**
         * The Uscita accessors start here. They follow the same pattern as the Entrata ones: store
         * as given, return this, and the getter returns the stored Long.
         */
        public PraTipiDocumento setIdNotificaU(Long idNotificaU) {
            this.idNotificaU = idNotificaU;
            return this;
        }

        public Long getIdNotificaU() {
            return idNotificaU;
        }

        public PraTipiDocumento setIdComunicazioneU(Long idComunicazioneU) {
            this.idComunicazioneU = idComunicazioneU;
            return this;
        }

        public Long getIdComunicazioneU() {
            return idComunicazioneU;
        }

        public PraTipiDocumento setIdRichiestaIntegrazioniU(Long idRichiestaIntegrazioniU) {
            this.idRichiestaIntegrazioniU = idRichiestaIntegrazioniU;
            return this;
        }

        public Long getIdRichiestaIntegrazioniU() {
            return idRichiestaIntegrazioniU;
        }

        public PraTipiDocumento setIdInoltroIntegrazioneU(Long idInoltroIntegrazioneU) {
            this.idInoltroIntegrazioneU = idInoltroIntegrazioneU;
            return this;
        }

        public Long getIdInoltroIntegrazioneU() {
            return idInoltroIntegrazioneU;
        }

        public PraTipiDocumento setIdChiusuraIntegrazioniU(Long idChiusuraIntegrazioniU) {
            this.idChiusuraIntegrazioniU = idChiusuraIntegrazioniU;
            return this;
        }

        public Long getIdChiusuraIntegrazioniU() {
            return idChiusuraIntegrazioniU;
        }

        public PraTipiDocumento setIdRichiestaConformazioniU(Long idRichiestaConformazioniU) {
            this.idRichiestaConformazioniU = idRichiestaConformazioniU;
            return this;
        }

        public Long getIdRichiestaConformazioniU() {
            return idRichiestaConformazioniU;
        }

        public PraTipiDocumento setIdInoltroConformazioneU(Long idInoltroConformazioneU) {
            this.idInoltroConformazioneU = idInoltroConformazioneU;
            return this;
        }

        public Long getIdInoltroConformazioneU() {
            return idInoltroConformazioneU;
        }

        public PraTipiDocumento setIdChiusuraConformazioniU(Long idChiusuraConformazioniU) {
            this.idChiusuraConformazioniU = idChiusuraConformazioniU;
            return this;
        }

        public Long getIdChiusuraConformazioniU() {
            return idChiusuraConformazioniU;
        }

        public PraTipiDocumento setIdChiusuraValutazioniU(Long idChiusuraValutazioniU) {
            this.idChiusuraValutazioniU = idChiusuraValutazioniU;
            return this;
        }

        public Long getIdChiusuraValutazioniU() {
            return idChiusuraValutazioniU;
        }

        public PraTipiDocumento setIdDiniegoU(Long idDiniegoU) {
            this.idDiniegoU = idDiniegoU;
            return this;
        }

        public Long getIdDiniegoU() {
            return idDiniegoU;
        }

        public PraTipiDocumento setIdInoltroOsservazioniU(Long idInoltroOsservazioniU) {
            this.idInoltroOsservazioniU = idInoltroOsservazioniU;
            return this;
        }

        public Long getIdInoltroOsservazioniU() {
            return idInoltroOsservazioniU;
        }

        public PraTipiDocumento setIdInvioMotivazioniU(Long idInvioMotivazioniU) {
            this.idInvioMotivazioniU = idInvioMotivazioniU;
            return this;
        }

        public Long getIdInvioMotivazioniU() {
            return idInvioMotivazioniU;
        }

        public PraTipiDocumento setIdInvioProvvedimentoU(Long idInvioProvvedimentoU) {
            this.idInvioProvvedimentoU = idInvioProvvedimentoU;
            return this;
        }

        public Long getIdInvioProvvedimentoU() {
            return idInvioProvvedimentoU;
        }

        public PraTipiDocumento setIdChiusuraProcedimentoU(Long idChiusuraProcedimentoU) {
            this.idChiusuraProcedimentoU = idChiusuraProcedimentoU;
            return this;
        }

        public Long getIdChiusuraProcedimentoU() {
            return idChiusuraProcedimentoU;
        }

        public PraTipiDocumento setIdRigettoU(Long idRigettoU) {
            this.idRigettoU = idRigettoU;
            return this;
        }

        public Long getIdRigettoU() {
            return idRigettoU;
        }

        public PraTipiDocumento setIdSegnalazioneErroreU(Long idSegnalazioneErroreU) {
            this.idSegnalazioneErroreU = idSegnalazioneErroreU;
            return this;
        }

        public Long getIdSegnalazioneErroreU() {
            return idSegnalazioneErroreU;
        }

        /**
         * These accessors belong to an Entrata id, even though they are placed after the Uscita
         * ones. init reads this getter and buildPraTipiDocumento calls this setter, just as for
         * every other row.
         */
        public PraTipiDocumento setIdConfermaRicezioneE(Long idConfermaRicezioneE) {
            this.idConfermaRicezioneE = idConfermaRicezioneE;
            return this;
        }

        public Long getIdConfermaRicezioneE() {
            return idConfermaRicezioneE;
        }
    }
}
