/*
 * Builds an internal frame where the user picks a default sending means and, for each of 36 actor
 * rows, a record from the anagrafe unica. Three of those rows also take an organizational unit.
 * The constructor calls jbInit to create and place the widgets, then init, which binds every
 * search control and copies ids from the given AttoriConfig into them. OK sets the selection flag
 * and closes the frame, while Cancel only closes it. The chosen ids are read back into a fresh
 * AttoriConfig only when a caller invokes buildAttoriConfig, and AttoriConfig is the serializable
 * holder used as both input and output.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgWCNOrganigramma;
import it.saga.pubblici.organigramma.misc.OrgWCNOrganigrammaConfig;
import it.saga.pubblici.protocollo.ProDACMezziInvio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Each actor row is a JPanel with its own XYLayout, holding a right-aligned label and a search
 * control at fixed pixel positions, and a VerticalFlowLayout stacks the rows inside a scroll pane.
 * The frame keeps no separate copy of the user's choices: they live only in the controls until
 * buildAttoriConfig reads them out.
 */
public class DocFRMSuapRTAttoriConfig extends BsfFRMBaseInternalFrame {

    private static final Log log = Log.getLog(DocFRMSuapRTAttoriConfig.class);

    /**
     * The config passed to the constructor; it is used to seed the controls in init and is
     * returned as is by getAttoriConfig. Nothing in this class writes to it, so edits made in the
     * form never reach it, and it may be null.
     */
    private AttoriConfig attoriConfig;
    /**
     * Layout of pnlMain: the header panel goes to the north edge and the scrolling list of actor
     * rows to the center, so the header stays put while the list scrolls.
     */
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlMain = new JPanel();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    /**
     * Confirm button, wired in jbInit. The only code here that changes its enabled state is the
     * constructor's catch block.
     */
    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM,
                                                  2);

    /**
     * Cancel button; its handler closes the frame without calling setSelectionOk, unlike the
     * confirm handler.
     */
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL,
                                                      2);

    /**
     * Stacks the header from top to bottom in insertion order: the default sending-means row
     * first, then the section title.
     */
    private VerticalFlowLayout verticalFlowLayout1 =
    new VerticalFlowLayout();
    private JPanel pnlIntestazione = new JPanel();
    private XYLayout xYLayoutMezzoInvioDefault = new XYLayout();
    /**
     * Header row for the default sending means. It uses the same label and control geometry as
     * every actor row, so its columns line up with the list below.
     */
    private JPanel pnlMezzoInvioDefault = new JPanel();
    private CtlWCNLabel lblMezzoInvioDefault = new CtlWCNLabel();
    /**
     * Search over ProDACMezziInvio, narrowed in init to records not flagged as ceased. Its
     * selected primary key becomes idMezzoInvioDefault in buildAttoriConfig.
     */
    private CtlWCNSearchControl srcMezzoInvioDefault =
    new CtlWCNSearchControl();

    /**
     * Section title, placed in the header rather than the scroll pane, so it stays visible while
     * the rows scroll.
     */
    private CtlWCNHeadTitle lblIntestazioneAnagrafiche =
    new CtlWCNHeadTitle();

    private VerticalFlowLayout verticalFlowLayout2 =
    new VerticalFlowLayout();
    /**
     * Holds all 36 actor rows and is the view of pnlAnagraficheScrollable. A Swing component has
     * one parent, so adding this panel to another container would take it out of the scroll pane.
     */
    private JPanel pnlAnagrafiche = new JPanel();
    private JScrollPane pnlAnagraficheScrollable =
    new JScrollPane(pnlAnagrafiche);

    /**
     * This group sets the pattern for every single-control actor: its own XYLayout, a panel, a
     * label and a CtlWCNSearchControl, which configureSrcAn1 binds to An1DACAnagrafeUnica. A new
     * actor needs these four fields, a block in jbInit, an add to pnlAnagrafiche, a
     * configureSrcAn1 call, a setValue in init, a setter call in buildAttoriConfig and a field
     * with accessors in AttoriConfig.
     */
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel pnlAn1FACCT = new JPanel();
    private CtlWCNLabel lblAn1FACCT = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1FACCT = new CtlWCNSearchControl();

    private XYLayout xYLayout5 = new XYLayout();
    private JPanel pnlAn1COMACCT = new JPanel();
    private CtlWCNLabel lblAn1COMACCT = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1COMACCT = new CtlWCNSearchControl();

    private XYLayout xYLayout3 = new XYLayout();
    private JPanel pnlAn1AMBRT = new JPanel();
    private CtlWCNLabel lblAn1AMBRT = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1AMBRT = new CtlWCNSearchControl();

    private XYLayout xYLayout4 = new XYLayout();
    private JPanel pnlAn1ASL = new JPanel();
    private CtlWCNLabel lblAn1ASL = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1ASL = new CtlWCNSearchControl();

    private XYLayout xYLayout6 = new XYLayout();
    private JPanel pnlAn1GC = new JPanel();
    private CtlWCNLabel lblAn1GC = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1GC = new CtlWCNSearchControl();

    private XYLayout xYLayout7 = new XYLayout();
    private JPanel pnlAn1VVFF = new JPanel();
    private CtlWCNLabel lblAn1VVFF = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1VVFF = new CtlWCNSearchControl();

    private XYLayout xYLayout8 = new XYLayout();
    private JPanel pnlAn1REG = new JPanel();
    private CtlWCNLabel lblAn1REG = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1REG = new CtlWCNSearchControl();

    private XYLayout xYLayout9 = new XYLayout();
    private JPanel pnlAn1PROV = new JPanel();
    private CtlWCNLabel lblAn1PROV = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1PROV = new CtlWCNSearchControl();

    private XYLayout xYLayout10 = new XYLayout();
    /**
     * Edilizia row. Unlike the single-control rows it carries a second label and an organigram
     * picker, so it yields two ids: an1IdED from the anagrafica control and orgIdED from the unit
     * control.
     */
    private JPanel pnlED = new JPanel();
    private CtlWCNLabel lblAn1ED = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1ED = new CtlWCNSearchControl();
    private CtlWCNLabel lblOrgED = new CtlWCNLabel();
    /**
     * Organigram picker for organizational units, built with setSearchCessati(false). Its
     * configuration is fixed here at construction, which is why init only sets its value and never
     * passes it to configureSrcAn1.
     */
    private OrgWCNOrganigramma srcOrgED =
        new OrgWCNOrganigramma(OrgWCNOrganigrammaConfig.newUnitaOrganizzative().setSearchCessati(false));


    private XYLayout xYLayout11 = new XYLayout();
    /**
     * Commercio row, built like the Edilizia row: an anagrafica control plus an
     * organizational-unit picker, saved as an1IdCOMM and orgIdCOMM.
     */
    private JPanel pnlAn1COMM = new JPanel();
    private CtlWCNLabel lblAn1COMM = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1COMM = new CtlWCNSearchControl();
    private CtlWCNLabel lblOrgCOMM = new CtlWCNLabel();
    private OrgWCNOrganigramma srcOrgCOMM = new OrgWCNOrganigramma(OrgWCNOrganigrammaConfig.newUnitaOrganizzative().setSearchCessati(false));


    private XYLayout xYLayout12 = new XYLayout();
    /**
     * Ambiente office row with the same two-control shape, saved as an1IdAMB and orgIdAMB. It is a
     * separate row from AMBRT, which has no unit picker.
     */
    private JPanel pnlAn1AMB = new JPanel();
    private CtlWCNLabel lblAn1AMB = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1AMB = new CtlWCNSearchControl();
    private CtlWCNLabel lblOrgAMB = new CtlWCNLabel();
    private OrgWCNOrganigramma srcOrgAMB = new OrgWCNOrganigramma(OrgWCNOrganigrammaConfig.newUnitaOrganizzative().setSearchCessati(false));

    private XYLayout xYLayout13 = new XYLayout();
    private JPanel pnlAn1VVUU = new JPanel();
    private CtlWCNLabel lblAn1VVUU = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1VVUU = new CtlWCNSearchControl();
    private XYLayout xYLayout14 = new XYLayout();
    private JPanel pnlAn1SBBAA = new JPanel();
    private CtlWCNLabel lblAn1SBBAA = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1SBBAA = new CtlWCNSearchControl();

    private XYLayout xYLayout15 = new XYLayout();
    private JPanel pnlAn1ANAS = new JPanel();
    private CtlWCNLabel lblAn1ANAS = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1ANAS = new CtlWCNSearchControl();

    private XYLayout xYLayout16 = new XYLayout();
    private JPanel pnlAn1ARPAT = new JPanel();
    private CtlWCNLabel lblAn1ARPAT = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1ARPAT = new CtlWCNSearchControl();

    private XYLayout xYLayout17 = new XYLayout();
    private JPanel pnlAn1ENPA = new JPanel();
    private CtlWCNLabel lblAn1ENPA = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1ENPA = new CtlWCNSearchControl();


    private XYLayout xYLayout18 = new XYLayout();
    private JPanel pnlAn1CPORTO = new JPanel();
    private CtlWCNLabel lblAn1CPORTO = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1CPORTO = new CtlWCNSearchControl();


    private XYLayout xYLayout19 = new XYLayout();
    private JPanel pnlAn1QUEST = new JPanel();
    private CtlWCNLabel lblAn1QUEST = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1QUEST = new CtlWCNSearchControl();

    private XYLayout xYLayout20 = new XYLayout();
    private JPanel pnlAn1MISE = new JPanel();
    private CtlWCNLabel lblAn1MISE = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1MISE = new CtlWCNSearchControl();

    private XYLayout xYLayout21 = new XYLayout();
    private JPanel pnlAn1MINT = new JPanel();
    private CtlWCNLabel lblAn1MINT = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1MINT = new CtlWCNSearchControl();

    private XYLayout xYLayout22 = new XYLayout();
    private JPanel pnlAn1PREF = new JPanel();
    private CtlWCNLabel lblAn1PREF = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1PREF = new CtlWCNSearchControl();

    private XYLayout xYLayout23 = new XYLayout();
    private JPanel pnlAn1AIT = new JPanel();
    private CtlWCNLabel lblAn1AIT = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1AIT = new CtlWCNSearchControl();

    private XYLayout xYLayout24 = new XYLayout();
    private JPanel pnlAn1EGF = new JPanel();
    private CtlWCNLabel lblAn1EGF = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1EGF = new CtlWCNSearchControl();

    private XYLayout xYLayout25 = new XYLayout();
    private JPanel pnlAn1CIRC = new JPanel();
    private CtlWCNLabel lblAn1CIRC = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1CIRC = new CtlWCNSearchControl();

    private XYLayout xYLayout26 = new XYLayout();
    private JPanel pnlAn1INAIL = new JPanel();
    private CtlWCNLabel lblAn1INAIL = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1INAIL = new CtlWCNSearchControl();

    private XYLayout xYLayout27 = new XYLayout();
    private JPanel pnlAn1ADM = new JPanel();
    private CtlWCNLabel lblAn1ADM = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1ADM = new CtlWCNSearchControl();


    private XYLayout xYLayout29 = new XYLayout();
    private JPanel pnlAn1ATO = new JPanel();
    private CtlWCNLabel lblAn1ATO = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1ATO = new CtlWCNSearchControl();


    private XYLayout xYLayout30 = new XYLayout();
    private JPanel pnlAn1APORTO = new JPanel();
    private CtlWCNLabel lblAn1APORTO = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1APORTO = new CtlWCNSearchControl();

    private XYLayout xYLayout31 = new XYLayout();
    private JPanel pnlAn1URB = new JPanel();
    private CtlWCNLabel lblAn1URB = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1URB = new CtlWCNSearchControl();


    private XYLayout xYLayout32 = new XYLayout();
    private JPanel pnlAn1DEM = new JPanel();
    private CtlWCNLabel lblAn1DEM = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1DEM = new CtlWCNSearchControl();

    private XYLayout xYLayout33 = new XYLayout();
    private JPanel pnlAn1PAMM = new JPanel();
    private CtlWCNLabel lblAn1PAMM = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1PAMM = new CtlWCNSearchControl();


    private XYLayout xYLayout34 = new XYLayout();
    private JPanel pnlAn1SOC = new JPanel();
    private CtlWCNLabel lblAn1SOC = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1SOC = new CtlWCNSearchControl();
    private XYLayout xYLayout35 = new XYLayout();
    private JPanel pnlAn1RTSAN = new JPanel();
    private CtlWCNLabel lblAn1RTSAN = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1RTSAN = new CtlWCNSearchControl();
    /**
     * The last three rows have no layout fields. jbInit gives each of their panels a new XYLayout
     * inline, so every row panel still gets a layout instance of its own.
     */
    private JPanel pnlAn1CCIAA = new JPanel();
    private CtlWCNLabel lblAn1CCIAA = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1CCIAA = new CtlWCNSearchControl();
    private JPanel pnlAn1RTSOCSAN = new JPanel();
    private CtlWCNLabel lblAn1RTSOCSAN = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1RTSOCSAN = new CtlWCNSearchControl();
    private JPanel pnlAn1RTTERM = new JPanel();
    private CtlWCNLabel lblAn1RTTERM = new CtlWCNLabel();
    private CtlWCNSearchControl srcAn1RTTERM = new CtlWCNSearchControl();

    /**
     * attoriConfig may be null, and then every control starts empty. jbInit must run before init
     * because init configures and fills controls that jbInit has already placed. Any exception
     * from either step is only printed, so the frame can still be returned even if setup was
     * partial. In that case confirm is disabled, so a partial form cannot replace the saved values.
     */
    public DocFRMSuapRTAttoriConfig(AttoriConfig attoriConfig) {
        this.attoriConfig = attoriConfig;

        try {
            // Creates and places every widget. If this throws, init never runs, so no search
            // control is bound or filled.
            jbInit();
            // Binding and filling run strictly in sequence, so if a call here throws, the controls
            // after it stay unbound or empty.
            init();
        }  catch (Exception e) {
            e.printStackTrace();
            btnOk.setEnabled(false);
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        // The 932 px width fits the widest rows: the organizational-unit control ends at x 615 +
        // 265 = 880, and the remaining 52 px are left for insets and the scroll pane. The frame is
        // resizable, so these numbers only set the starting size.
        setSize(new Dimension(932, 802));
        setResizable(true);
        setTitle("Suap Regione Toscana (RFC 239) - Attori Rete Suap");

        // Each button forwards to a private handler. The OK handler sets the selection flag before
        // closing, while the Cancel handler only closes.
        btnOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnOk_actionPerformed(e);
                }
            });

        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed(e);
                }
            });

        // Every row shares a two-column grid. The label sits at x 5 with width 195, ending at 200,
        // and the control at x 205 with width 290, ending at 495. Both are 20 px high at y 0, with
        // a 5 px gap between them. Right alignment pushes the label text against that gap.
        lblMezzoInvioDefault.setText("Mezzo invio default");
        lblMezzoInvioDefault.setHorizontalAlignment(SwingConstants.RIGHT);
        // setLabelFor links the label to its control, so Swing's mnemonic and accessibility
        // support for the label refer to the search field.
        lblMezzoInvioDefault.setLabelFor(srcMezzoInvioDefault);
        pnlMezzoInvioDefault.setLayout(xYLayoutMezzoInvioDefault);
        pnlMezzoInvioDefault.add(lblMezzoInvioDefault,
                                 new XYConstraints(5, 0, 195, 20));
        pnlMezzoInvioDefault.add(srcMezzoInvioDefault,
                                 new XYConstraints(205, 0, 290, 20));

        // Title of the actor list; the sending-means row sits above it in the header.
        lblIntestazioneAnagrafiche.setText("Anagrafiche Attori");

        pnlIntestazione.setLayout(verticalFlowLayout1);
        pnlIntestazione.add(pnlMezzoInvioDefault);
        pnlIntestazione.add(lblIntestazioneAnagrafiche);

        // Rows appear one per line, in the order of the pnlAnagrafiche.add calls further down, not
        // in the order of the blocks below, which only configure each row.
        pnlAnagrafiche.setLayout(verticalFlowLayout2);


        // Each block from here sets up one actor row. A row becomes visible only once its panel is
        // added to pnlAnagrafiche, near the end of jbInit.
        lblAn1FACCT.setText("Front End di Accettazione Telematica");
        lblAn1FACCT.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1FACCT.setLabelFor(srcAn1FACCT);
        pnlAn1FACCT.setLayout(xYLayout2);
        pnlAn1FACCT.add(lblAn1FACCT, new XYConstraints(5, 0, 195, 20));
        pnlAn1FACCT.add(srcAn1FACCT, new XYConstraints(205, 0, 290, 20));

        lblAn1COMACCT.setText("Front End di Accettazione ComUnica");
        lblAn1COMACCT.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1COMACCT.setLabelFor(srcAn1COMACCT);
        pnlAn1COMACCT.setLayout(xYLayout5);
        pnlAn1COMACCT.add(lblAn1COMACCT, new XYConstraints(5, 0, 195, 20));
        pnlAn1COMACCT.add(srcAn1COMACCT, new XYConstraints(205, 0, 290, 20));

        lblAn1AMBRT.setText("Settore Ambiente Regionale");
        lblAn1AMBRT.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1AMBRT.setLabelFor(srcAn1AMBRT);
        pnlAn1AMBRT.setLayout(xYLayout3);
        pnlAn1AMBRT.add(lblAn1AMBRT, new XYConstraints(5, 0, 195, 20));
        pnlAn1AMBRT.add(srcAn1AMBRT, new XYConstraints(205, 0, 290, 20));

        lblAn1ASL.setText("Azienda Sanitaria Locale");
        lblAn1ASL.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1ASL.setLabelFor(srcAn1ASL);
        pnlAn1ASL.setLayout(xYLayout4);
        pnlAn1ASL.add(lblAn1ASL, new XYConstraints(5, 0, 195, 20));
        pnlAn1ASL.add(srcAn1ASL, new XYConstraints(205, 0, 290, 20));

        lblAn1GC.setText("Genio Civile");
        lblAn1GC.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1GC.setLabelFor(srcAn1GC);
        pnlAn1GC.setLayout(xYLayout6);
        pnlAn1GC.add(lblAn1GC, new XYConstraints(5, 0, 195, 20));
        pnlAn1GC.add(srcAn1GC, new XYConstraints(205, 0, 290, 20));

        lblAn1VVFF.setText("Vigili del Fuoco");
        lblAn1VVFF.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1VVFF.setLabelFor(srcAn1VVFF);
        pnlAn1VVFF.setLayout(xYLayout7);
        pnlAn1VVFF.add(lblAn1VVFF, new XYConstraints(5, 0, 195, 20));
        pnlAn1VVFF.add(srcAn1VVFF, new XYConstraints(205, 0, 290, 20));

        lblAn1REG.setText("Regione");
        lblAn1REG.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1REG.setLabelFor(srcAn1REG);
        pnlAn1REG.setLayout(xYLayout8);
        pnlAn1REG.add(lblAn1REG, new XYConstraints(5, 0, 195, 20));
        pnlAn1REG.add(srcAn1REG, new XYConstraints(205, 0, 290, 20));

        lblAn1PROV.setText("Provincia");
        lblAn1PROV.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1PROV.setLabelFor(srcAn1PROV);
        pnlAn1PROV.setLayout(xYLayout9);
        pnlAn1PROV.add(lblAn1PROV, new XYConstraints(5, 0, 195, 20));
        pnlAn1PROV.add(srcAn1PROV, new XYConstraints(205, 0, 290, 20));

        // Edilizia puts four components on one line. The anagrafica label spans 5–200 and its
        // control 205–495, as in other rows. The unit label is at x 500 with width 110, ending at
        // 610, and the organigram control at x 615 with width 265, ending at 880.
        lblAn1ED.setText("Ufficio Edilizia - Anagrafica");
        lblAn1ED.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1ED.setLabelFor(srcAn1ED);
        // This unit label text is the same on all three two-picker rows; only the row label on the
        // left tells them apart.
        lblOrgED.setText("Unità organizzativa");
        lblOrgED.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOrgED.setLabelFor(srcOrgED);
        pnlED.setLayout(xYLayout10);
        pnlED.add(lblAn1ED, new XYConstraints(5, 0, 195, 20));
        pnlED.add(srcAn1ED, new XYConstraints(205, 0, 290, 20));
        pnlED.add(lblOrgED, new XYConstraints(500, 0, 110, 20));
        pnlED.add(srcOrgED, new XYConstraints(615, 0, 265, 20));

        // Same four-component geometry as Edilizia, applied to the Commercio anagrafica and unit
        // controls.
        lblAn1COMM.setText("Ufficio Commercio - Anagrafica");
        lblAn1COMM.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1COMM.setLabelFor(srcAn1COMM);
        lblOrgCOMM.setText("Unità organizzativa");
        lblOrgCOMM.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOrgCOMM.setLabelFor(srcOrgCOMM);
        pnlAn1COMM.setLayout(xYLayout11);
        pnlAn1COMM.add(lblAn1COMM, new XYConstraints(5, 0, 195, 20));
        pnlAn1COMM.add(srcAn1COMM, new XYConstraints(205, 0, 290, 20));
        pnlAn1COMM.add(lblOrgCOMM, new XYConstraints(500, 0, 110, 20));
        pnlAn1COMM.add(srcOrgCOMM, new XYConstraints(615, 0, 265, 20));

        // Same four-component geometry again, for the Ambiente office anagrafica and unit
        // controls.
        lblAn1AMB.setText("Ufficio Ambiente - Anagrafica");
        lblAn1AMB.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1AMB.setLabelFor(srcAn1AMB);
        lblOrgAMB.setText("Unità organizzativa");
        lblOrgAMB.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOrgAMB.setLabelFor(srcOrgAMB);
        pnlAn1AMB.setLayout(xYLayout12);
        pnlAn1AMB.add(lblAn1AMB, new XYConstraints(5, 0, 195, 20));
        pnlAn1AMB.add(srcAn1AMB, new XYConstraints(205, 0, 290, 20));
        pnlAn1AMB.add(lblOrgAMB, new XYConstraints(500, 0, 110, 20));
        pnlAn1AMB.add(srcOrgAMB, new XYConstraints(615, 0, 265, 20));

        lblAn1VVUU.setText("Polizia Municipale");
        lblAn1VVUU.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1VVUU.setLabelFor(srcAn1VVUU);
        pnlAn1VVUU.setLayout(xYLayout13);
        pnlAn1VVUU.add(lblAn1VVUU, new XYConstraints(5, 0, 195, 20));
        pnlAn1VVUU.add(srcAn1VVUU, new XYConstraints(205, 0, 290, 20));

        lblAn1SBBAA.setText("Soprintendenza BB.AA.");
        lblAn1SBBAA.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1SBBAA.setLabelFor(srcAn1SBBAA);
        pnlAn1SBBAA.setLayout(xYLayout14);
        pnlAn1SBBAA.add(lblAn1SBBAA, new XYConstraints(5, 0, 195, 20));
        pnlAn1SBBAA.add(srcAn1SBBAA, new XYConstraints(205, 0, 290, 20));


        lblAn1ANAS.setText("A.N.A.S.");
        lblAn1ANAS.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1ANAS.setLabelFor(srcAn1ANAS);
        pnlAn1ANAS.setLayout(xYLayout15);
        pnlAn1ANAS.add(lblAn1ANAS, new XYConstraints(5, 0, 195, 20));
        pnlAn1ANAS.add(srcAn1ANAS, new XYConstraints(205, 0, 290, 20));

        lblAn1ARPAT.setText("A.R.P.A.T. ");
        lblAn1ARPAT.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1ARPAT.setLabelFor(srcAn1ARPAT);
        pnlAn1ARPAT.setLayout(xYLayout16);
        pnlAn1ARPAT.add(lblAn1ARPAT, new XYConstraints(5, 0, 195, 20));
        pnlAn1ARPAT.add(srcAn1ARPAT, new XYConstraints(205, 0, 290, 20));


        lblAn1ENPA.setText("Ente Parco");
        lblAn1ENPA.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1ENPA.setLabelFor(srcAn1ENPA);
        pnlAn1ENPA.setLayout(xYLayout17);
        pnlAn1ENPA.add(lblAn1ENPA, new XYConstraints(5, 0, 195, 20));
        pnlAn1ENPA.add(srcAn1ENPA, new XYConstraints(205, 0, 290, 20));

        lblAn1CPORTO.setText("Capitaneria di Porto");
        lblAn1CPORTO.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1CPORTO.setLabelFor(srcAn1CPORTO);
        pnlAn1CPORTO.setLayout(xYLayout18);
        pnlAn1CPORTO.add(lblAn1CPORTO, new XYConstraints(5, 0, 195, 20));
        pnlAn1CPORTO.add(srcAn1CPORTO, new XYConstraints(205, 0, 290, 20));

        lblAn1QUEST.setText("Questura");
        lblAn1QUEST.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1QUEST.setLabelFor(srcAn1QUEST);
        pnlAn1QUEST.setLayout(xYLayout19);
        pnlAn1QUEST.add(lblAn1QUEST, new XYConstraints(5, 0, 195, 20));
        pnlAn1QUEST.add(srcAn1QUEST, new XYConstraints(205, 0, 290, 20));

        lblAn1MISE.setText("Ministero per lo sviluppo economico");
        lblAn1MISE.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1MISE.setLabelFor(srcAn1MISE);
        pnlAn1MISE.setLayout(xYLayout20);
        pnlAn1MISE.add(lblAn1MISE, new XYConstraints(5, 0, 195, 20));
        pnlAn1MISE.add(srcAn1MISE, new XYConstraints(205, 0, 290, 20));

        lblAn1MINT.setText("Ministero degli interni");
        lblAn1MINT.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1MINT.setLabelFor(srcAn1MINT);
        pnlAn1MINT.setLayout(xYLayout21);
        pnlAn1MINT.add(lblAn1MINT, new XYConstraints(5, 0, 195, 20));
        pnlAn1MINT.add(srcAn1MINT, new XYConstraints(205, 0, 290, 20));

        lblAn1PREF.setText("Prefettura");
        lblAn1PREF.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1PREF.setLabelFor(srcAn1PREF);
        pnlAn1PREF.setLayout(xYLayout22);
        pnlAn1PREF.add(lblAn1PREF, new XYConstraints(5, 0, 195, 20));
        pnlAn1PREF.add(srcAn1PREF, new XYConstraints(205, 0, 290, 20));


        lblAn1AIT.setText("Autorita' Idrica Toscana");
        lblAn1AIT.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1AIT.setLabelFor(srcAn1AIT);
        pnlAn1AIT.setLayout(xYLayout23);
        pnlAn1AIT.add(lblAn1AIT, new XYConstraints(5, 0, 195, 20));
        pnlAn1AIT.add(srcAn1AIT, new XYConstraints(205, 0, 290, 20));

        lblAn1EGF.setText("Ente Gestore Fognature");
        lblAn1EGF.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1EGF.setLabelFor(srcAn1EGF);
        pnlAn1EGF.setLayout(xYLayout24);
        pnlAn1EGF.add(lblAn1EGF, new XYConstraints(5, 0, 195, 20));
        pnlAn1EGF.add(srcAn1EGF, new XYConstraints(205, 0, 290, 20));


        lblAn1CIRC.setText("Circondario");
        lblAn1CIRC.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1CIRC.setLabelFor(srcAn1CIRC);
        pnlAn1CIRC.setLayout(xYLayout25);
        pnlAn1CIRC.add(lblAn1CIRC, new XYConstraints(5, 0, 195, 20));
        pnlAn1CIRC.add(srcAn1CIRC, new XYConstraints(205, 0, 290, 20));

        lblAn1INAIL.setText("INAIL (ex Ispesl)");
        lblAn1INAIL.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1INAIL.setLabelFor(srcAn1INAIL);
        pnlAn1INAIL.setLayout(xYLayout26);
        pnlAn1INAIL.add(lblAn1INAIL, new XYConstraints(5, 0, 195, 20));
        pnlAn1INAIL.add(srcAn1INAIL, new XYConstraints(205, 0, 290, 20));

        lblAn1ADM.setText("Agenzia delle Dogane e dei Monopoli");
        lblAn1ADM.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1ADM.setLabelFor(srcAn1ADM);
        pnlAn1ADM.setLayout(xYLayout27);
        pnlAn1ADM.add(lblAn1ADM, new XYConstraints(5, 0, 195, 20));
        pnlAn1ADM.add(srcAn1ADM, new XYConstraints(205, 0, 290, 20));


        lblAn1ATO.setText("Rifiuti");
        lblAn1ATO.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1ATO.setLabelFor(srcAn1ATO);
        pnlAn1ATO.setLayout(xYLayout29);
        pnlAn1ATO.add(lblAn1ATO, new XYConstraints(5, 0, 195, 20));
        pnlAn1ATO.add(srcAn1ATO, new XYConstraints(205, 0, 290, 20));


        lblAn1APORTO.setText("Autorita' Portuale");
        lblAn1APORTO.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1APORTO.setLabelFor(srcAn1APORTO);
        pnlAn1APORTO.setLayout(xYLayout30);
        pnlAn1APORTO.add(lblAn1APORTO, new XYConstraints(5, 0, 195, 20));
        pnlAn1APORTO.add(srcAn1APORTO, new XYConstraints(205, 0, 290, 20));

        lblAn1URB.setText("Urbanistica");
        lblAn1URB.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1URB.setLabelFor(srcAn1URB);
        pnlAn1URB.setLayout(xYLayout31);
        pnlAn1URB.add(lblAn1URB, new XYConstraints(5, 0, 195, 20));
        pnlAn1URB.add(srcAn1URB, new XYConstraints(205, 0, 290, 20));

        lblAn1DEM.setText("Demanio");
        lblAn1DEM.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1DEM.setLabelFor(srcAn1DEM);
        pnlAn1DEM.setLayout(xYLayout32);
        pnlAn1DEM.add(lblAn1DEM, new XYConstraints(5, 0, 195, 20));
        pnlAn1DEM.add(srcAn1DEM, new XYConstraints(205, 0, 290, 20));

        lblAn1PAMM.setText("Polizia Amministrativa");
        lblAn1PAMM.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1PAMM.setLabelFor(srcAn1PAMM);
        pnlAn1PAMM.setLayout(xYLayout33);
        pnlAn1PAMM.add(lblAn1PAMM, new XYConstraints(5, 0, 195, 20));
        pnlAn1PAMM.add(srcAn1PAMM, new XYConstraints(205, 0, 290, 20));

        lblAn1SOC.setText("Sociale");
        lblAn1SOC.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1SOC.setLabelFor(srcAn1SOC);
        pnlAn1SOC.setLayout(xYLayout34);
        pnlAn1SOC.add(lblAn1SOC, new XYConstraints(5, 0, 195, 20));
        pnlAn1SOC.add(srcAn1SOC, new XYConstraints(205, 0, 290, 20));


        // The label is shortened to fit the 195 px column, and the tooltip carries the full office
        // name. The three rows after this one follow the same label-plus-tooltip pattern.
        lblAn1RTSAN.setText("RT - Sett. Strutt. sanitarie e studi medici");
        lblAn1RTSAN.setToolTipText("Regione Toscana - Settore Strutture sanitarie e studi medici");
        lblAn1RTSAN.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1RTSAN.setLabelFor(srcAn1RTSAN);
        pnlAn1RTSAN.setLayout(xYLayout35);
        pnlAn1RTSAN.add(lblAn1RTSAN, new XYConstraints(5, 0, 195, 20));
        pnlAn1RTSAN.add(srcAn1RTSAN, new XYConstraints(205, 0, 290, 20));

        lblAn1CCIAA.setText("Camera di Comm., Ind., Art. e Agric.");
        lblAn1CCIAA.setToolTipText("Camera di Commercio, Industria, Artigianato e Agricoltura");
        lblAn1CCIAA.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1CCIAA.setLabelFor(srcAn1CCIAA);
        pnlAn1CCIAA.setLayout(new XYLayout());
        pnlAn1CCIAA.add(lblAn1CCIAA, new XYConstraints(5, 0, 195, 20));
        pnlAn1CCIAA.add(srcAn1CCIAA, new XYConstraints(205, 0, 290, 20));

        lblAn1RTSOCSAN.setText("RT - Settore Strutture Socio-Sanitarie");
        lblAn1RTSOCSAN.setToolTipText("Regione Toscana - Settore Strutture Socio-Sanitarie");
        lblAn1RTSOCSAN.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1RTSOCSAN.setLabelFor(srcAn1RTSOCSAN);
        pnlAn1RTSOCSAN.setLayout(new XYLayout());
        pnlAn1RTSOCSAN.add(lblAn1RTSOCSAN, new XYConstraints(5, 0, 195, 20));
        pnlAn1RTSOCSAN.add(srcAn1RTSOCSAN, new XYConstraints(205, 0, 290, 20));

        lblAn1RTTERM.setText("RT - Settore Strutture Termali");
        lblAn1RTTERM.setToolTipText("Regione Toscana - Settore Strutture Termali");
        lblAn1RTTERM.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAn1RTTERM.setLabelFor(srcAn1RTTERM);
        pnlAn1RTTERM.setLayout(new XYLayout());
        pnlAn1RTTERM.add(lblAn1RTTERM, new XYConstraints(5, 0, 195, 20));
        pnlAn1RTTERM.add(srcAn1RTTERM, new XYConstraints(205, 0, 290, 20));

        // The header goes north, above the scroll pane that is added to the center further down.
        pnlMain.setLayout(borderLayout1);
        pnlMain.add(pnlIntestazione, BorderLayout.NORTH);
        // Display order of the actor rows. It matches the order used in init and
        // buildAttoriConfig, but only this sequence decides what the user sees. A panel left out
        // here would still be bound and read back, yet never shown.
        pnlAnagrafiche.add(pnlAn1FACCT);
        pnlAnagrafiche.add(pnlAn1COMACCT);

        pnlAnagrafiche.add(pnlAn1AMBRT);
        pnlAnagrafiche.add(pnlAn1ASL);
        pnlAnagrafiche.add(pnlAn1GC);
        pnlAnagrafiche.add(pnlAn1VVFF);
        pnlAnagrafiche.add(pnlAn1REG);
        pnlAnagrafiche.add(pnlAn1PROV);
        pnlAnagrafiche.add(pnlED);
        pnlAnagrafiche.add(pnlAn1COMM);
        pnlAnagrafiche.add(pnlAn1AMB);
        pnlAnagrafiche.add(pnlAn1VVUU);
        pnlAnagrafiche.add(pnlAn1SBBAA);
        pnlAnagrafiche.add(pnlAn1ANAS);
        pnlAnagrafiche.add(pnlAn1ARPAT);
        pnlAnagrafiche.add(pnlAn1ENPA);
        pnlAnagrafiche.add(pnlAn1CPORTO);
        pnlAnagrafiche.add(pnlAn1QUEST);
        pnlAnagrafiche.add(pnlAn1MISE);
        pnlAnagrafiche.add(pnlAn1MINT);
        pnlAnagrafiche.add(pnlAn1PREF);
        pnlAnagrafiche.add(pnlAn1AIT);
        pnlAnagrafiche.add(pnlAn1EGF);
        pnlAnagrafiche.add(pnlAn1CIRC);
        pnlAnagrafiche.add(pnlAn1INAIL);
        pnlAnagrafiche.add(pnlAn1ADM);
        pnlAnagrafiche.add(pnlAn1ATO);
        pnlAnagrafiche.add(pnlAn1APORTO);
        pnlAnagrafiche.add(pnlAn1URB);
        pnlAnagrafiche.add(pnlAn1DEM);
        pnlAnagrafiche.add(pnlAn1PAMM);
        pnlAnagrafiche.add(pnlAn1SOC);
        pnlAnagrafiche.add(pnlAn1RTSAN);
        pnlAnagrafiche.add(pnlAn1CCIAA);
        pnlAnagrafiche.add(pnlAn1RTSOCSAN);
        pnlAnagrafiche.add(pnlAn1RTTERM);

        // The viewport gets the main panel's background, so any space below the last row matches
        // the rest of the frame instead of showing the viewport's own colour.
        pnlAnagraficheScrollable.getViewport().setBackground(pnlMain.getBackground());
        pnlMain.add(pnlAnagraficheScrollable, BorderLayout.CENTER);

        // toolbar
        toolbar.add(btnOk);
        toolbar.add(btnCancel);
        // The toolbar is placed at the frame's north edge and the main panel at its center, using
        // BorderLayout positions.
        this.add(toolbar, BorderLayout.NORTH);
        this.add(pnlMain, BorderLayout.CENTER);

    }

    /**
     * Runs after jbInit. It first binds every search control to its entity class and options,
     * then, only when a config was supplied, sets each control's value from the matching getter.
     * Every control therefore has its entity class before any setValue reaches it.
     */
    private void init() throws Exception {

      // Binds the sending-means control to ProDACMezziInvio; the criteria built below then narrow
      // the records it offers.
      srcMezzoInvioDefault.init(ProDACMezziInvio.class);
      srcMezzoInvioDefault.setUpper(true);

      // Matches sending means whose flgCessato is null or FALSE, so both never-flagged and
      // explicitly active records can be chosen, while one flagged TRUE cannot.
      ExpCriteria cessatiCriteria =
        ExpCriteria.getORCriteria(new CmnFieldDescriptor(ProDACMezziInvio.class, "flgCessato").isNull(),
                                  new CmnFieldDescriptor(ProDACMezziInvio.class, "flgCessato").equalsTo(Boolean.FALSE));

      // The criteria are installed during binding, before the saved sending-means id is set
      // further down.
      srcMezzoInvioDefault.setSystemCriteria(cessatiCriteria);
      // All 36 anagrafica controls get identical setup through configureSrcAn1. The three
      // organigram controls are absent because their configuration was fixed when they were
      // constructed.
      configureSrcAn1(srcAn1FACCT);
      configureSrcAn1(srcAn1COMACCT);
      configureSrcAn1(srcAn1AMBRT);
      configureSrcAn1(srcAn1ASL);
      configureSrcAn1(srcAn1GC);
      configureSrcAn1(srcAn1VVFF);
      configureSrcAn1(srcAn1REG);
      configureSrcAn1(srcAn1PROV);
      configureSrcAn1(srcAn1ED);
      configureSrcAn1(srcAn1COMM);
      configureSrcAn1(srcAn1AMB);
      configureSrcAn1(srcAn1VVUU);
      configureSrcAn1(srcAn1SBBAA);
      configureSrcAn1(srcAn1ANAS);
      configureSrcAn1(srcAn1ARPAT);
      configureSrcAn1(srcAn1ENPA);
      configureSrcAn1(srcAn1CPORTO);
      configureSrcAn1(srcAn1QUEST);
      configureSrcAn1(srcAn1MISE);
      configureSrcAn1(srcAn1MINT);
      configureSrcAn1(srcAn1PREF);
      configureSrcAn1(srcAn1AIT);
      configureSrcAn1(srcAn1EGF);
      configureSrcAn1(srcAn1CIRC);
      configureSrcAn1(srcAn1INAIL);
      configureSrcAn1(srcAn1ADM);
      configureSrcAn1(srcAn1ATO);
      configureSrcAn1(srcAn1APORTO);
      configureSrcAn1(srcAn1URB);
      configureSrcAn1(srcAn1DEM);
      configureSrcAn1(srcAn1PAMM);
      configureSrcAn1(srcAn1SOC);
      configureSrcAn1(srcAn1RTSAN);
      configureSrcAn1(srcAn1CCIAA);
      configureSrcAn1(srcAn1RTSOCSAN);
      configureSrcAn1(srcAn1RTTERM);
      // Each getter here is paired with one setter in buildAttoriConfig, and keeping the two lists
      // in step lets a config round-trip through the form. For example, an1IdASL is loaded into
      // srcAn1ASL here and read back through getPkidAn1(srcAn1ASL) into setAn1IdASL.
      if (attoriConfig != null) {
        // Unset ids come back from the getters as null and are passed to setValue as they are.
        srcMezzoInvioDefault.setValue(attoriConfig
                                      .getIdMezzoInvioDefault());
        srcAn1FACCT.setValue(attoriConfig.getAn1IdFACCT());
        srcAn1COMACCT.setValue(attoriConfig.getAn1IdCOMACCT());
        srcAn1AMBRT.setValue(attoriConfig.getAn1IdAMBRT());
        srcAn1ASL.setValue(attoriConfig.getAn1IdASL());
        srcAn1GC.setValue(attoriConfig.getAn1IdGC());
        srcAn1VVFF.setValue(attoriConfig.getAn1IdVVFF());
        srcAn1REG.setValue(attoriConfig.getAn1IdREG());
        srcAn1PROV.setValue(attoriConfig.getAn1IdPROV());
        srcAn1ED.setValue(attoriConfig.getAn1IdED());
        srcAn1COMM.setValue(attoriConfig.getAn1IdCOMM());
        srcAn1AMB.setValue(attoriConfig.getAn1IdAMB());
        srcAn1VVUU.setValue(attoriConfig.getAn1IdVVUU());
        srcAn1SBBAA.setValue(attoriConfig.getAn1IdSBBAA());
        srcAn1ANAS.setValue(attoriConfig.getAn1IdANAS());
        srcAn1ARPAT.setValue(attoriConfig.getAn1IdARPAT());
        srcAn1ENPA.setValue(attoriConfig.getAn1IdENPA());
        srcAn1CPORTO.setValue(attoriConfig.getAn1IdCPORTO());
        srcAn1QUEST.setValue(attoriConfig.getAn1IdQUEST());
        srcAn1MISE.setValue(attoriConfig.getAn1IdMISE());
        srcAn1MINT.setValue(attoriConfig.getAn1IdMINT());
        srcAn1PREF.setValue(attoriConfig.getAn1IdPREF());
        srcAn1AIT.setValue(attoriConfig.getAn1IdAIT());
        srcAn1EGF.setValue(attoriConfig.getAn1IdEGF());
        srcAn1CIRC.setValue(attoriConfig.getAn1IdCIRC());
        srcAn1INAIL.setValue(attoriConfig.getAn1IdINAIL());
        srcAn1ADM.setValue(attoriConfig.getAn1IdADM());
        srcAn1ATO.setValue(attoriConfig.getAn1IdATO());
        srcAn1APORTO.setValue(attoriConfig.getAn1IdAPORTO());
        srcAn1URB.setValue(attoriConfig.getAn1IdURB());
        srcAn1DEM.setValue(attoriConfig.getAn1IdDEM());
        srcAn1PAMM.setValue(attoriConfig.getAn1IdPAMM());
        srcAn1SOC.setValue(attoriConfig.getAn1IdSOC());
        srcAn1RTSAN.setValue(attoriConfig.getAn1IdRTSAN());
        srcAn1CCIAA.setValue(attoriConfig.getAn1IdCCIAA());
        srcAn1RTSOCSAN.setValue(attoriConfig.getAn1IdRTSOCSAN());
        srcAn1RTTERM.setValue(attoriConfig.getAn1IdRTTERM());
        // Organigram values are set after all the anagrafica controls. Each belongs to the same
        // row as its an1 counterpart: ED, COMM and AMB.
        srcOrgED.setValue(attoriConfig.getOrgIdED());
        srcOrgCOMM.setValue(attoriConfig.getOrgIdCOMM());
        srcOrgAMB.setValue(attoriConfig.getOrgIdAMB());

      }
    }

    /**
     * Shared setup for every anagrafica control: setUpper(true), then binding to
     * An1DACAnagrafeUnica. A new anagrafica row must be passed through here, or its control is
     * never bound to that entity.
     */
    private void configureSrcAn1(CtlWCNSearchControl srcAn1) {
      srcAn1.setUpper(true);
      srcAn1.init(An1DACAnagrafeUnica.class);
    }

    /**
     * Marks the selection as confirmed and closes. It does not build or store an AttoriConfig, so
     * the chosen ids stay only in the controls until buildAttoriConfig is called.
     */
    private void btnOk_actionPerformed(ActionEvent e) {
        setSelectionOk(true);
        doDefaultCloseAction();
    }


    /**
     * Returns the object given to the constructor, unchanged and possibly null. It never reflects
     * edits made in the form; buildAttoriConfig returns those.
     */
    public AttoriConfig getAttoriConfig() {
        return attoriConfig;
    }

    /**
     * Creates a new AttoriConfig from the current control values on each call and leaves the
     * constructor's config untouched. The declared SagaException can only come from the getDACPkid
     * reads, since nothing else here throws.
     */
    public AttoriConfig buildAttoriConfig() throws SagaException {
        AttoriConfig result = new AttoriConfig();

        // The sending means is read straight from its control, anagrafica ids through getPkidAn1
        // and unit ids through getPkidOrg; all three paths end in getDACPkid.
        result.setIdMezzoInvioDefault(srcMezzoInvioDefault.getDACPkid());
        result.setAn1IdFACCT(getPkidAn1(srcAn1FACCT));
        result.setAn1IdCOMACCT(getPkidAn1(srcAn1COMACCT));
        result.setAn1IdAMBRT(getPkidAn1(srcAn1AMBRT));
        result.setAn1IdASL(getPkidAn1(srcAn1ASL));
        result.setAn1IdGC(getPkidAn1(srcAn1GC));
        result.setAn1IdVVFF(getPkidAn1(srcAn1VVFF));
        result.setAn1IdREG(getPkidAn1(srcAn1REG));
        result.setAn1IdPROV(getPkidAn1(srcAn1PROV));
        result.setAn1IdED(getPkidAn1(srcAn1ED));
        result.setAn1IdCOMM(getPkidAn1(srcAn1COMM));
        result.setAn1IdAMB(getPkidAn1(srcAn1AMB));
        result.setAn1IdVVUU(getPkidAn1(srcAn1VVUU));
        result.setAn1IdSBBAA(getPkidAn1(srcAn1SBBAA));
        result.setAn1IdANAS(getPkidAn1(srcAn1ANAS));
        result.setAn1IdARPAT(getPkidAn1(srcAn1ARPAT));
        result.setAn1IdENPA(getPkidAn1(srcAn1ENPA));
        result.setAn1IdCPORTO(getPkidAn1(srcAn1CPORTO));
        result.setAn1IdQUEST(getPkidAn1(srcAn1QUEST));
        result.setAn1IdMISE(getPkidAn1(srcAn1MISE));
        result.setAn1IdMINT(getPkidAn1(srcAn1MINT));
        result.setAn1IdPREF(getPkidAn1(srcAn1PREF));
        result.setAn1IdAIT(getPkidAn1(srcAn1AIT));
        result.setAn1IdEGF(getPkidAn1(srcAn1EGF));
        result.setAn1IdCIRC(getPkidAn1(srcAn1CIRC));
        result.setAn1IdINAIL(getPkidAn1(srcAn1INAIL));
        result.setAn1IdADM(getPkidAn1(srcAn1ADM));
        result.setAn1IdATO(getPkidAn1(srcAn1ATO));
        result.setAn1IdAPORTO(getPkidAn1(srcAn1APORTO));
        result.setAn1IdURB(getPkidAn1(srcAn1URB));
        result.setAn1IdDEM(getPkidAn1(srcAn1DEM));
        result.setAn1IdPAMM(getPkidAn1(srcAn1PAMM));
        result.setAn1IdSOC(getPkidAn1(srcAn1SOC));
        result.setAn1IdRTSAN(getPkidAn1(srcAn1RTSAN));
        result.setAn1IdCCIAA(getPkidAn1(srcAn1CCIAA));
        result.setAn1IdRTSOCSAN(getPkidAn1(srcAn1RTSOCSAN));
        result.setAn1IdRTTERM(getPkidAn1(srcAn1RTTERM));

        // Unit ids are read independently of the an1 ids, so a row can save an anagrafica without
        // a unit, or a unit without an anagrafica.
        result.setOrgIdED(getPkidOrg(srcOrgED));
        result.setOrgIdCOMM(getPkidOrg(srcOrgCOMM));
        result.setOrgIdAMB(getPkidOrg(srcOrgAMB));


        return result;

    }

    /**
     * Wrapper that gives each anagrafica read in buildAttoriConfig the same call shape; it only
     * delegates to getDACPkid.
     */
    private Long getPkidAn1(CtlWCNSearchControl srcAn1) {
        return srcAn1.getDACPkid();
    }

    /**
     * Same as getPkidAn1, but for organigram controls, which are a different type.
     */
    private Long getPkidOrg(OrgWCNOrganigramma srcAn1) {
        return srcAn1.getDACPkid();
    }


    /**
     * Closes without calling setSelectionOk, so the selection flag keeps whatever value it already
     * had. The controls are left as they are.
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        doDefaultCloseAction();
    }

    /**
     * Serializable holder of 40 nullable Long ids: the default sending means, 36 anagrafica ids
     * and 3 organizational-unit ids, where null means no selection. Every setter returns this, so
     * calls chain, as in new AttoriConfig().setAn1IdASL(a).setOrgIdED(b).
     */
    public static class AttoriConfig implements Serializable {
        // Attributi
        private Long idMezzoInvioDefault;
        /**
         * One an1 id per actor row of the frame, declared in the order the rows are displayed.
         * Each holds the primary key read from that row's anagrafica search control.
         */
        private Long an1IdFACCT;
        private Long an1IdCOMACCT;
        private Long an1IdAMBRT;
        private Long an1IdASL;
        private Long an1IdGC;
        private Long an1IdVVFF;
        private Long an1IdREG;
        private Long an1IdPROV;
        private Long an1IdED;
        private Long an1IdCOMM;
        private Long an1IdAMB;
        private Long an1IdVVUU;
        private Long an1IdSBBAA;
        private Long an1IdANAS;
        private Long an1IdARPAT;
        private Long an1IdENPA;
        private Long an1IdCPORTO;
        private Long an1IdQUEST;
        private Long an1IdMISE;
        private Long an1IdMINT;
        private Long an1IdPREF;
        private Long an1IdAIT;
        private Long an1IdEGF;
        private Long an1IdCIRC;
        private Long an1IdINAIL;
        private Long an1IdADM;
        private Long an1IdATO;
        private Long an1IdAPORTO;
        private Long an1IdURB;
        private Long an1IdDEM;
        private Long an1IdPAMM;
        private Long an1IdSOC;
        private Long an1IdRTSAN;
        private Long an1IdCCIAA;
        private Long an1IdRTSOCSAN;
        private Long an1IdRTTERM;
        /**
         * Unit ids exist only for the three rows that have an organigram picker: Edilizia,
         * Commercio and Ambiente.
         */
        private Long orgIdED;
        private Long orgIdCOMM;
        private Long orgIdAMB;

        // Proprietà
        public AttoriConfig setIdMezzoInvioDefault(Long idMezzoInvioDefault) {
            // Setters store the reference as given, null included, without checks, and the getters
            // return it as stored.
            this.idMezzoInvioDefault = idMezzoInvioDefault;
            return this;
        }

        public Long getIdMezzoInvioDefault() {
            return this.idMezzoInvioDefault;
        }

        public AttoriConfig setAn1IdFACCT(Long an1IdFACCT) {
            this.an1IdFACCT = an1IdFACCT;
            return this;
        }

        public Long getAn1IdFACCT() {
            return an1IdFACCT;
        }

        public AttoriConfig setAn1IdAMBRT(Long an1IdAMBRT) {
            this.an1IdAMBRT = an1IdAMBRT;
            return this;
        }

        public Long getAn1IdAMBRT() {
            return an1IdAMBRT;
        }

        public AttoriConfig setAn1IdCOMACCT(Long an1IdCOMACCT) {
            this.an1IdCOMACCT = an1IdCOMACCT;
            return this;
        }

        public Long getAn1IdCOMACCT() {
            return an1IdCOMACCT;
        }

        public AttoriConfig setAn1IdASL(Long an1IdASL) {
            this.an1IdASL = an1IdASL;
            return this;
        }

        public Long getAn1IdASL() {
            return an1IdASL;
        }

        public AttoriConfig setAn1IdGC(Long an1IdGC) {
            this.an1IdGC = an1IdGC;
            return this;
        }

        public Long getAn1IdGC() {
            return an1IdGC;
        }

        public AttoriConfig setAn1IdVVFF(Long an1IdVVFF) {
            this.an1IdVVFF = an1IdVVFF;
            return this;
        }

        public Long getAn1IdVVFF() {
            return an1IdVVFF;
        }

        public AttoriConfig setAn1IdREG(Long an1IdREG) {
            this.an1IdREG = an1IdREG;
            return this;
        }

        public Long getAn1IdREG() {
            return an1IdREG;
        }

        public AttoriConfig setAn1IdPROV(Long an1IdPROV) {
            this.an1IdPROV = an1IdPROV;
            return this;
        }

        public Long getAn1IdPROV() {
            return an1IdPROV;
        }

        public AttoriConfig setAn1IdED(Long an1IdED) {
            this.an1IdED = an1IdED;
            return this;
        }

        public Long getAn1IdED() {
            return an1IdED;
        }

        public AttoriConfig setAn1IdCOMM(Long an1IdCOMM) {
            this.an1IdCOMM = an1IdCOMM;
            return this;
        }

        public Long getAn1IdCOMM() {
            return an1IdCOMM;
        }

        public AttoriConfig setAn1IdAMB(Long an1IdAMB) {
            this.an1IdAMB = an1IdAMB;
            return this;
        }

        public Long getAn1IdAMB() {
            return an1IdAMB;
        }

        /**
         * The unit-id accessors are placed among the an1 accessors instead of at the end; the
         * order of declarations has no effect on behaviour.
         */
        public AttoriConfig setOrgIdED(Long orgIdED) {
            this.orgIdED = orgIdED;
            return this;
        }

        public Long getOrgIdED() {
            return orgIdED;
        }

        public AttoriConfig setOrgIdCOMM(Long orgIdCOMM) {
            this.orgIdCOMM = orgIdCOMM;
            return this;
        }

        public Long getOrgIdCOMM() {
            return orgIdCOMM;
        }

        public AttoriConfig setOrgIdAMB(Long orgIdAMB) {
            this.orgIdAMB = orgIdAMB;
            return this;
        }

        public Long getOrgIdAMB() {
            return orgIdAMB;
        }

        public AttoriConfig setAn1IdVVUU(Long an1IdVVUU) {
            this.an1IdVVUU = an1IdVVUU;
            return this;
        }

        public Long getAn1IdVVUU() {
            return an1IdVVUU;
        }

        public AttoriConfig setAn1IdSBBAA(Long an1IdSBBAA) {
            this.an1IdSBBAA = an1IdSBBAA;
            return this;
        }

        public Long getAn1IdSBBAA() {
            return an1IdSBBAA;
        }

        public AttoriConfig setAn1IdANAS(Long an1IdANAS) {
            this.an1IdANAS = an1IdANAS;
            return this;
        }

        public Long getAn1IdANAS() {
            return an1IdANAS;
        }

        public AttoriConfig setAn1IdARPAT(Long an1IdARPAT) {
            this.an1IdARPAT = an1IdARPAT;
            return this;
        }

        public Long getAn1IdARPAT() {
            return an1IdARPAT;
        }

        public AttoriConfig setAn1IdENPA(Long an1IdENPA) {
            this.an1IdENPA = an1IdENPA;
            return this;
        }

        public Long getAn1IdENPA() {
            return an1IdENPA;
        }

        public AttoriConfig setAn1IdCPORTO(Long an1IdCPORTO) {
            this.an1IdCPORTO = an1IdCPORTO;
            return this;
        }

        public Long getAn1IdCPORTO() {
            return an1IdCPORTO;
        }

        public AttoriConfig setAn1IdQUEST(Long an1IdQUEST) {
            this.an1IdQUEST = an1IdQUEST;
            return this;
        }

        public Long getAn1IdQUEST() {
            return an1IdQUEST;
        }

        public AttoriConfig setAn1IdMISE(Long an1IdMISE) {
            this.an1IdMISE = an1IdMISE;
            return this;
        }

        public Long getAn1IdMISE() {
            return an1IdMISE;
        }

        public AttoriConfig setAn1IdMINT(Long an1IdMINT) {
            this.an1IdMINT = an1IdMINT;
            return this;
        }

        public Long getAn1IdMINT() {
            return an1IdMINT;
        }

        public AttoriConfig setAn1IdPREF(Long an1IdPREF) {
            this.an1IdPREF = an1IdPREF;
            return this;
        }

        public Long getAn1IdPREF() {
            return an1IdPREF;
        }

        public AttoriConfig setAn1IdAIT(Long an1IdAIT) {
            this.an1IdAIT = an1IdAIT;
            return this;
        }

        public Long getAn1IdAIT() {
            return an1IdAIT;
        }

        public AttoriConfig setAn1IdEGF(Long an1IdEGF) {
            this.an1IdEGF = an1IdEGF;
            return this;
        }

        public Long getAn1IdEGF() {
            return an1IdEGF;
        }

        public AttoriConfig setAn1IdCIRC(Long an1IdCIRC) {
            this.an1IdCIRC = an1IdCIRC;
            return this;
        }

        public Long getAn1IdCIRC() {
            return an1IdCIRC;
        }

        public AttoriConfig setAn1IdINAIL(Long an1IdINAIL) {
            this.an1IdINAIL = an1IdINAIL;
            return this;
        }

        public Long getAn1IdINAIL() {
            return an1IdINAIL;
        }

        public AttoriConfig setAn1IdADM(Long an1IdADM) {
            this.an1IdADM = an1IdADM;
            return this;
        }

        public Long getAn1IdADM() {
            return an1IdADM;
        }

        public AttoriConfig setAn1IdATO(Long an1IdATO) {
            this.an1IdATO = an1IdATO;
            return this;
        }

        public Long getAn1IdATO() {
            return an1IdATO;
        }

        public AttoriConfig setAn1IdAPORTO(Long an1IdAPORTO) {
            this.an1IdAPORTO = an1IdAPORTO;
            return this;
        }

        public Long getAn1IdAPORTO() {
            return an1IdAPORTO;
        }

        public AttoriConfig setAn1IdURB(Long an1IdURB) {
            this.an1IdURB = an1IdURB;
            return this;
        }

        public Long getAn1IdURB() {
            return an1IdURB;
        }

        public AttoriConfig setAn1IdDEM(Long an1IdDEM) {
            this.an1IdDEM = an1IdDEM;
            return this;
        }

        public Long getAn1IdDEM() {
            return an1IdDEM;
        }

        public AttoriConfig setAn1IdPAMM(Long an1IdPAMM) {
            this.an1IdPAMM = an1IdPAMM;
            return this;
        }

        public Long getAn1IdPAMM() {
            return an1IdPAMM;
        }

        public AttoriConfig setAn1IdSOC(Long an1IdSOC) {
            this.an1IdSOC = an1IdSOC;
            return this;
        }

        public Long getAn1IdSOC() {
            return an1IdSOC;
        }

        public AttoriConfig setAn1IdRTSAN(Long an1IdRTSAN) {
            this.an1IdRTSAN = an1IdRTSAN;
            return this;
        }

        public Long getAn1IdRTSAN() {
            return an1IdRTSAN;
        }

        public AttoriConfig setAn1IdCCIAA(Long an1IdCCIAA) {
            this.an1IdCCIAA = an1IdCCIAA;
            return this;
        }

        public Long getAn1IdCCIAA() {
            return an1IdCCIAA;
        }

        public AttoriConfig setAn1IdRTSOCSAN(Long an1IdRTSOCSAN) {
            this.an1IdRTSOCSAN = an1IdRTSOCSAN;
            return this;
        }

        public Long getAn1IdRTSOCSAN() {
            return an1IdRTSOCSAN;
        }

        /**
         * RTTERM is the last actor row shown. A new actor adds its field and accessor pair here,
         * alongside the form changes listed at the first row's fields.
         */
        public AttoriConfig setAn1IdRTTERM(Long an1IdRTTERM) {
            this.an1IdRTTERM = an1IdRTTERM;
            return this;
        }

        public Long getAn1IdRTTERM() {
            return an1IdRTTERM;
        }

        // Costruttori
        public AttoriConfig() {
        }
    }
}
