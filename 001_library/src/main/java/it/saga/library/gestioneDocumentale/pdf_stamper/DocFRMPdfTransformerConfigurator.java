/*
 * Lets the user set where and how a stamp is placed on a PDF, in a Swing internal frame, and turns
 * the edited values back into a DocPDFStamperJob. The constructor stores the given job, builds the
 * controls in jbInit, then fills the combos and copies the job into the controls in init. OK
 * builds a new job from the controls through buildTransformer and getJobFromUI, optionally saves
 * it first, and marks the selection so that getJob returns it. Saving writes XML, and optionally a
 * separate page range string, into application parameters under the configured names, either on
 * demand or on confirm. In debug mode the same job can be exported to an XML file, and a job or a
 * bare transformer can be imported from one.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.authentication.AutParameters;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNRadioGroup;
import it.saga.library.controls.CtlWCNToggleButton;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchImages;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maschera di configurazione delle impostazioni di stampa del timbro PDF.
 *
 * Opera a partire da un DocPDFStamperTransformer, oppure da un DocPDFStamperJob.
 *
 * Il job configurato, comprensivo del PageRange scelto, è ricavabile da
 * <code>getJob()</code>.
 */
public class DocFRMPdfTransformerConfigurator extends BsfFRMBaseInternalFrame{

     private static final Log log=Log.getLog(DocFRMPdfTransformerConfigurator.class);



    /**
     * The three preset page ranges offered by cmbPageSettings, labelled first page, last page and
     * all pages. Any range chosen in the frame is one of these three objects.
     */
    private static final DocPDFStamperPageRange FIRST_PAGE = new DocPDFStamperPageRange(0, 0);
    private static final DocPDFStamperPageRange LAST_PAGE = new DocPDFStamperPageRange(-1, -1);
    private static final DocPDFStamperPageRange ALL_PAGES = new DocPDFStamperPageRange(null,
                                                                                       null);



    /**
     * The job shown on opening, or loaded by import. OK replaces it with the job rebuilt from the
     * controls, and getJob hands it out only after that.
     */
    private DocPDFStamperJob job;
    /**
     * Kept in step with job by setJob, and set directly when an import yields a bare transformer.
     */
    private DocPDFStamperTransformer transformer;

    /**
     * Application prefix passed to AutParameters when the configuration is saved. It defaults to
     * "doc" unless setAppPrefix is called.
     */
    private String appPrefix="doc";

    /**
     * Parameter names used by saveAction. When the page range name is null, the whole job is saved
     * under the config name; otherwise the transformer and the page range are saved separately.
     */
    private String customConfigParamName;
    private String customPageRangeParamName;




    /**
     * Together with saveOnConfirm, decides whether the "set as default" button and its separator
     * are shown; see refreshBtnSetAsDefault.
     */
    private boolean allowedToSaveDefault = true;
    private boolean saveOnConfirm=false;



    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();


    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM,
                                                  2);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL,
                                                      2);
    private CtlWCNButton btnSetAsDefault =
            new CtlWCNButton(BsfActions.SAVE,
                             2);
    /**
     * The toolbar separator in front of btnSetAsDefault, captured in jbInit so that it can be
     * hidden or shown together with the button.
     */
    private JSeparator sepSetAsDefault;


    /**
     * Crea una nuova maschera per la configurazione del trasformer indicato.
     *
     * @param transformer transformer
     */
    public DocFRMPdfTransformerConfigurator(DocPDFStamperTransformer transformer) {
        // Wraps the bare transformer in a new job whose first constructor argument is null, so
        // that both constructors share one path.
        this(new DocPDFStamperJob(null,transformer));
    }

    /**
     * Crea una nuova maschera per la configurazione del JOB indicato.
     * @param job job
     */
    public DocFRMPdfTransformerConfigurator(DocPDFStamperJob job) {
        // The job is stored before the UI is built because init reads the job field to fill the
        // controls.
        setJob(job);
        try {
            jbInit();
            init();
        }
        catch (Exception e) {
            // Any exception from building the UI is printed and swallowed, so the constructor
            // still returns a frame, possibly only partly set up.
            e.printStackTrace();
        }
    }


    /**
     * Runs after jbInit, once every control exists: it hides controls, fills the combos and
     * finally loads the job into them.
     */
    private void init() {
        // The two anchor combos and their labels stay hidden, so the 3x3 toggle grid is the only
        // visible way to choose the anchor.
        lblAncorHoriz.setVisible(false);
        lblAncorVert.setVisible(false);
        ancorHoriz.setVisible(false);
        ancorVert.setVisible(false);
        // Export and import are offered only when MnuUtils reports debug mode.
        btnExport.setVisible(MnuUtils.isDebug());
        btnImport.setVisible(MnuUtils.isDebug());

        // Hidden at start even though allowedToSaveDefault defaults to true. Only a call to
        // setAllowedToSaveDefault or setSaveOnConfirm makes it visible, and it then also sets the
        // separator's visibility.
        btnSetAsDefault.setVisible(false);


        ancorHoriz
                .setItems(new CtlComboBoxElement[] {
                          new CtlComboBoxObject(new Integer(
                                        0),
                                                "a sinista",
                                                CmnImages.ArrowLeftBlue),
                          new CtlComboBoxObject(new Integer(
                                        1),
                                                "centrato",
                                                CmnImages.BallBlue),
                          new CtlComboBoxObject(new Integer(
                                        2),
                                                "a destra",
                                                CmnImages.ArrowRightBlue)},
                          false);
        ancorVert
                .setItems(new CtlComboBoxElement[] {
                          new CtlComboBoxObject(new Integer(
                                        0),
                                                "in alto",
                                                CmnImages.ArrowUpBlue),
                          new CtlComboBoxObject(new Integer(
                                        1),
                                                "centrato",
                                                CmnImages.BallBlue),
                          new CtlComboBoxObject(new Integer(
                                        2),
                                                "in basso",
                                                CmnImages.ArrowDownBlue)},
                          false);


        // Items must be set before putJobToUI, which selects one of them by value.
        cmbPageSettings
                .setItems(new CtlComboBoxElement[] {
                          new CtlComboBoxObject(FIRST_PAGE,"prima pagina"),
                          new CtlComboBoxObject(LAST_PAGE,"ultima pagina"),
                          new CtlComboBoxObject(ALL_PAGES,"tutte le pagine"),},false);




        // Without a job, the controls keep the defaults set in jbInit: bottom-centre anchor, zero
        // offsets, zero angle and 100% scale.
        if (job!=null)
            putJobToUI(job);

    }


    /**
     * Pone il job indicato sull'interfaccia.
     * @param job job
     */
    private void putJobToUI(DocPDFStamperJob job) {
        if (job!=null) {

            // A new range is built from the job's start and end indexes. A job whose pair of
            // indexes is not one of the three presets has no matching entry in the combo.
            cmbPageSettings.setValue(new DocPDFStamperPageRange(job.getStartPageIdx(),job.getEndPageIdx()));
            // Only the transformer part is copied into the controls here. Any other job settings
            // are carried over later by copySettingsFromJob in getJobFromUI.
            putTransformerToUI(job.getTransformer());
        }

    }


    /**
     * Pone il trasfomer sull'interfaccia.
     * @param transformer transformer
     */
    private void putTransformerToUI(DocPDFStamperTransformer transformer) {
        if ( transformer!=null) {
            // Packs the two anchors into the two-digit value that identifies one of the nine
            // toggles. For example, vertical 2 and horizontal 1 give 21, which selects rbtS.
            rgpPosition.setValue(encodeVH(transformer.getVerticalAnchor(),transformer.getHorizontalAnchor()));
            // Offsets are truncated to whole millimetres for display, so 12.7 mm shows as 12, and
            // a later OK stores 12.
            offsetX.setValue(new Integer((int) transformer.getXOffsetMm()));
            offsetY.setValue(new Integer((int) transformer.getYOffsetMm()));
            angle.setValue(new Double(transformer.getAngleDeg()));
            // Only the X scale is read, and it is shown as a percentage. A scale of 1.5 appears as
            // 150, which buildTransformer turns back into 1.5.
            scale.setValue(new Double(transformer.getXScale()*100));
        }

    }

    /**
     * Builds and lays out every control with absolute XYLayout coordinates inside pnlMain. The
     * toolbar goes to the north of the content pane and pnlMain fills the centre.
     */
    private void jbInit() throws Exception{
        this.setSize(new Dimension(331, 206));
        this.setTitle("Opzioni Stampa Timbro PDF");

        btnOk.setToolTipText("Conferma la configurazione");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOk_actionPerformed(e);
            }
        });
        btnCancel.setToolTipText("Annulla la configurazione");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });

        btnSetAsDefault.setIcon(SchImages.heart);
        btnSetAsDefault.setText("Imposta come predefinito");
        btnSetAsDefault.setMnemonic('I');
        btnSetAsDefault.setToolTipText("Memorizza la posizione corrente come posizione predefinita");
        btnSetAsDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSetAsDefault_actionPerformed(e);
            }
        });
        btnExport.applyToolbarIconAndTextStyle();
        btnExport.setIcon(CmnImages.Export);
        btnExport.setToolTipText("Esporta la configurazione della posizione del timbro in XML");
        btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnExport_actionPerformed(e);
            }
        });
        btnImport.setIcon(CmnImages.Import);
        btnImport.setToolTipText("Importa la configurazione della posizione del timbro da XML");
        btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImport_actionPerformed(e);
            }
        });
        lblOffsetMM1.setText("mm");
        lblOffsetMM1.setHorizontalAlignment(SwingConstants.CENTER);
        lblOffset.setText("Spostamento");
        lblOffset.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOffset.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblOffset.setForeground(Color.darkGray);
        lblOffset.setDisplayedMnemonic('p');
        lblOffset.setLabelFor(offsetX);
        lblAlign.setText("Allineamento");
        lblAlign.setForeground(Color.darkGray);
        lblAlign.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblAlign.setDisplayedMnemonic('A');
        lblAlign.setLabelFor(ancorHoriz);
        lblAncorVert.setText("Verticale");
        lblAncorVert.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlMain.setLayout(xYLayout1);
        rgpPosition.setLayout(gridLayout1);
        // Il valore di ciascun pulsante codifica l'ancoraggio: decine = verticale, unità = orizzontale
        rbtNW.setIcon(DocImages.LayoutNorthWest);
        // Java reads 00, 01 and 02 as octal literals, which for these digits equal 0, 1 and 2.
        // They therefore decode exactly like the decimal values below.
        rbtNW.setValue(new Integer(00));
        rbtNW.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtNW.setToolTipText("In alto a sinistra");
        rbtNW.setFocusable(false);
        rbtN.setIcon(DocImages.LayoutNorth);
        rbtN.setValue(new Integer(01));
        rbtN.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtN.setToolTipText("In alto");
        rbtN.setFocusable(false);
        rbtNE.setIcon(DocImages.LayoutNorthEast);
        rbtNE.setValue(new Integer(02));
        rbtNE.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtNE.setToolTipText("In alto a destra");
        rbtNE.setFocusable(false);
        rbtW.setIcon(DocImages.LayoutWest);
        rbtW.setValue(new Integer(10));

        rbtW.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtW.setToolTipText("A sinistra");
        rbtW.setFocusable(false);
        rbtC.setIcon(DocImages.LayoutCenter);
        rbtC.setValue(new Integer(11));
        rbtC.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtC.setToolTipText("Centrato");
        rbtC.setFocusable(false);
        rbtE.setIcon(DocImages.LayoutEast);
        rbtE.setValue(new Integer(12));
        rbtE.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtE.setToolTipText("A destra");
        rbtE.setFocusable(false);
        rbtSW.setIcon(DocImages.LayoutSouthWest);
        rbtSW.setValue(new Integer(20));
        rbtSW.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtSW.setToolTipText("In basso a sinistra");
        rbtSW.setFocusable(false);
        rbtS.setIcon(DocImages.LayoutSouth);
        rbtS.setValue(new Integer(21));
        // Bottom-centre is preselected, so it is the anchor used when no job is loaded.
        rbtS.setSelected(true);
        rbtS.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtS.setToolTipText("In basso");
        rbtS.setFocusable(false);
        rbtSE.setIcon(DocImages.LayoutSouthEast);
        rbtSE.setValue(new Integer(22));
        rbtSE.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbtSE.setToolTipText("In basso a destra");
        rbtSE.setFocusable(false);
        offsetX.setNullValue("0");
        offsetX.setText("0");
        offsetX.setAlignment(1);
        offsetX.setDelta(5);
        offsetY.setText("0");
        offsetY.setAlignment(1);
        offsetY.setDelta(5);
        lblOffsetX.setText("Orizzontale");
        lblOffsetX.setHorizontalAlignment(SwingConstants.RIGHT);
        lblOffsetY.setText("Verticale");
        lblOffsetY.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAncorHoriz.setText("Orizzontale");
        lblAncorHoriz.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAngle.setText("Rotazione");
        lblAngle.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAngle.setForeground(Color.darkGray);
        lblAngle.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblAngle.setDisplayedMnemonic('R');
        lblAngle.setLabelFor(angle);
        angle.setNullValue("0");
        angle.setText("0");
        angle.setAlignment(1);
        angle.setDelta(90);
        lblOffsetMM.setText("mm");
        lblOffsetMM2.setText("gradi");




        lblScale.setText("Scala");
        lblScale.setHorizontalAlignment(SwingConstants.RIGHT);
        lblScale.setForeground(Color.darkGray);
        lblScale.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblScale.setDisplayedMnemonic('S');
        lblScale.setLabelFor(scale);
        scale.setNullValue("0");
        scale.setText("100");
        scale.setAlignment(1);
        scale.setDelta(10);
        lblOffsetMM3.setText("%");
        rgpPosition.add(rbtNW, null);
        rgpPosition.add(rbtN, null);
        rgpPosition.add(rbtNE, null);
        rgpPosition.add(rbtW, null);
        rgpPosition.add(rbtC, null);
        rgpPosition.add(rbtE, null);
        rgpPosition.add(rbtSW, null);
        rgpPosition.add(rbtS, null);
        rgpPosition.add(rbtSE, null);
        toolbar.add(btnOk, null);
        toolbar.add(btnCancel, null);

        toolbar.addSeparator();
        // addSeparator has just appended the separator, so the last component of the toolbar is
        // that separator.
        sepSetAsDefault = (JSeparator) toolbar.getComponentAtIndex(toolbar.getComponentCount()-1);

        toolbar.add(btnSetAsDefault, null);

        rgpPosition.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        lblPageSettings.setText("Timbra su");
        lblPageSettings.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblPageSettings.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPageSettings.setForeground(Color.darkGray);
        lblPageSettings.setDisplayedMnemonic('T');
        lblPageSettings.setLabelFor(cmbPageSettings);

        pnlMain.add(lblPageSettings,  new XYConstraints(132, 120, 68, 20));
        pnlMain.add(cmbPageSettings,  new XYConstraints(204, 120, 104, 20));
        pnlMain.add(lblAncorVert,  new XYConstraints(276, 88, 44, 20));
        pnlMain.add(lblAlign,  new XYConstraints(4, 0, 88, 20));
        pnlMain.add(ancorHoriz,  new XYConstraints(324, 64, 92, 20));
        pnlMain.add(lblOffsetMM1,    new XYConstraints(236, 20, 20, 20));
        pnlMain.add(btnImport,      new XYConstraints(260, 4, 28, 24));
        pnlMain.add(lblOffsetMM3,    new XYConstraints(240, 72, 16, 20));
        pnlMain.add(scale,    new XYConstraints(204, 72, 32, 20));
        pnlMain.add(lblOffsetMM,     new XYConstraints(240, 44, 20, 20));
        pnlMain.add(angle,     new XYConstraints(204, 96, 32, 20));
        pnlMain.add(lblAngle,     new XYConstraints(140, 96, 60, 20));
        pnlMain.add(lblAncorHoriz,  new XYConstraints(260, 64, 60, 20));
        pnlMain.add(lblOffsetY,        new XYConstraints(156, 44, 44, 20));
        pnlMain.add(lblOffsetX,        new XYConstraints(132, 20, 68, 20));
        pnlMain.add(offsetY,       new XYConstraints(204, 44, 32, 20));
        pnlMain.add(offsetX,        new XYConstraints(204, 20, 32, 20));
        pnlMain.add(rgpPosition,       new XYConstraints(12, 20, 100, 124));
        pnlMain.add(lblOffsetMM2,    new XYConstraints(240, 96, 32, 20));
        pnlMain.add(lblScale,     new XYConstraints(168, 72, 32, 20));
        pnlMain.add(btnExport,     new XYConstraints(288, 4, 28, 24));
        pnlMain.add(lblOffset,     new XYConstraints(144, 0, 88, 20));
        pnlMain.add(ancorVert,     new XYConstraints(324, 88, 92, 20));
        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        this.getContentPane().add(pnlMain, BorderLayout.CENTER);


    }

    /**
     * Decodes the selected toggle's value back into anchors. For rbtSE, 22 gives vAnchor 22 / 10 =
     * 2 and hAnchor 22 % 10 = 2.
     */
    private DocPDFStamperTransformer buildTransformer() {
        Integer align = (Integer) rgpPosition.getValue();
        int vAnchor = align.intValue() / 10;
        int hAnchor = align.intValue() % 10;
        if ( log.isTraceEnabled())
            log.trace("vAnchor="+vAnchor+", hAnchor="+hAnchor);

        DocPDFStamperTransformer transformer = new DocPDFStamperTransformer(vAnchor,
                hAnchor);
        // The numeric boxes are read as doubles and the offsets are narrowed to float, which is
        // the type this setter takes.
        transformer.setOffsetMm((float) offsetX.getDouble(),
                                (float) offsetY.getDouble());
        transformer.setAngleDeg(angle.getDouble());
        // Converts the percentage in the box to a factor, so 100 becomes 1.0. A single value is
        // applied, while putTransformerToUI shows only the X scale.
        transformer.setScale(scale.getDouble()/100);

        return transformer;
    }


    /**
     * Always returns a new job and never alters the job field. When a job exists, its other
     * settings are copied in first.
     */
    private DocPDFStamperJob getJobFromUI() {
        DocPDFStamperJob newjob = new DocPDFStamperJob(null, buildTransformer());
        if ( job!=null)
            newjob.copySettingsFromJob(job);
        // Start and end indexes are set after copySettingsFromJob, so the page range chosen in the
        // combo is the one the new job keeps.
        DocPDFStamperPageRange pageRange = (DocPDFStamperPageRange) cmbPageSettings.getValue();
        newjob.setStartPageIdx(pageRange.getStartPageIdx());
        newjob.setEndPageIdx(pageRange.getEndPageIdx());
        return newjob;
    }





    /**
     * Inverse of the decoding in buildTransformer. It is valid for anchors from 0 to 9, since the
     * horizontal anchor takes the units digit.
     */
    private static Integer encodeVH(int vAnchor, int hAnchor) {
        return new Integer(vAnchor*10 + hAnchor);
    }

    private XYLayout xYLayout1 = new XYLayout();
    private GridLayout gridLayout1 = new GridLayout(3, 3);
    private CtlWCNToggleButton rbtNW = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtN = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtNE = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtE = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtC = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtW = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtSW = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtS = new CtlWCNToggleButton();
    private CtlWCNToggleButton rbtSE = new CtlWCNToggleButton();
    private CtlWCNNumericBox offsetX = new CtlWCNNumericBox();

    private CtlWCNNumericBox offsetY = new CtlWCNNumericBox();
    private CtlWCNLabel lblOffsetX = new CtlWCNLabel();
    private CtlWCNLabel lblOffsetY = new CtlWCNLabel();
    private CtlWCNLabel lblAncorHoriz = new CtlWCNLabel();
    private CtlWCNLabel lblAngle = new CtlWCNLabel();
    private CtlWCNNumericBox angle = new CtlWCNNumericBox();
    private CtlWCNLabel lblOffsetMM = new CtlWCNLabel();
    private CtlWCNLabel lblOffsetMM2 = new CtlWCNLabel();
    private CtlWCNLabel lblScale = new CtlWCNLabel();
    private CtlWCNNumericBox scale = new CtlWCNNumericBox();
    private CtlWCNLabel lblOffsetMM3 = new CtlWCNLabel();
    private CtlWCNButton btnExport = new CtlWCNButton();
    private CtlWCNButton btnImport = new CtlWCNButton();


    private JPanel pnlMain = new JPanel();
    private CtlWCNLabel lblOffsetMM1 = new CtlWCNLabel();
    private CtlWCNLabel lblOffset = new CtlWCNLabel();
    private CtlWCNComboBox ancorHoriz = new CtlWCNComboBox();
    private CtlWCNComboBox ancorVert = new CtlWCNComboBox();
    private CtlWCNLabel lblAlign = new CtlWCNLabel();
    private CtlWCNLabel lblAncorVert = new CtlWCNLabel();
    private CtlWCNRadioGroup rgpPosition = new CtlWCNRadioGroup();
    private CtlWCNComboBox cmbPageSettings = new CtlWCNComboBox();
    private CtlWCNLabel lblPageSettings = new CtlWCNLabel();

    /**
     * The rebuilt job is stored before saving. With saveOnConfirm on, a failed save returns early,
     * so selection is not marked and the frame stays open with the user's values.
     */
    private void btnOk_actionPerformed(ActionEvent e) {
        job=getJobFromUI();
        if ( saveOnConfirm) {
            boolean ok=saveAction();
            if ( !ok)
                return;
        }
        // Marking the selection is what lets getJob return the job after the frame closes.
        setSelectionOk(true);
        doDefaultCloseAction();


    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        // Closes without marking the selection, so getJob then returns null.
        doDefaultCloseAction();
    }


    /**
     * Restituisce il job modificato da quest'interfaccia utente, oppure null
     * se l'utente ha premuto Cancel.
     *
     * @return job
     */
    public DocPDFStamperJob getJob() {
        // Until OK succeeds, null is returned even when a job was passed to the constructor.
        if ( isSelectionOk())
            return job;
        else
            return null;
    }

    private void btnExport_actionPerformed(ActionEvent e) {
        // Exports what the controls currently show, not the job field, so unconfirmed edits are
        // included.
        DocPDFStamperJob jj = getJobFromUI();

        File file=CmnUtils.chooseFileToSave(this, "position.stamp_config", null, new FileFilter[]{new CmnFileFilter("stamp_config","Configurazione Timbro PDF")});
        // A cancelled file chooser returns null and the export ends silently.
        if ( file==null)
            return;
        try {
            setWaitCursor(true);
            Document doc=CmnXmlUtils.newXmlDocument();
            // Writes the same serialized form of the job that saveAction stores when no separate
            // page range parameter is set.
            CmnXmlUtils.writeXmlToFile(jj.serializeToXML(new DocPDFSerializeToXMLParams(doc),true).getElement(),file);
            BsfMsg.info(this,"Esportazione completata.");
        } catch (SagaException ex) {
            ex.show(this);
            return;
        }
        finally {
            // Runs on success and on failure, so the wait cursor never stays on.
            setWaitCursor(false);
        }

    }

    /**
     * Loads an XML file and fills the controls from it. Nothing is confirmed or saved until the
     * user presses OK or the save button.
     */
    private void btnImport_actionPerformed(ActionEvent e) {
        File file=CmnUtils.chooseFile(this, null, new CmnFileFilter("stamp_config","Configurazione Timbro PDF"));
        if ( file==null)
            return;
        try {
            setWaitCursor(true);
            Document document=CmnXmlUtils.loadXmlDocument(file);
            Element rootElement=document.getDocumentElement();
            // The root element may describe either a whole job or a bare transformer, and the
            // branches below handle each case.
            Object obj=DocPDFStamperUtils.deserializeFromXMLElement(rootElement);
            if (obj instanceof DocPDFStamperJob) {
                // A whole job replaces job and transformer through setJob, and every control is
                // refilled, including the page range.
                setJob((DocPDFStamperJob) obj);
                putJobToUI(job);
            }
            else if (obj instanceof DocPDFStamperTransformer) {
                // A bare transformer changes only the anchor, offsets, angle and scale. The page
                // range combo and the job field keep their values.
                transformer = (DocPDFStamperTransformer) obj;
                putTransformerToUI(transformer);
            }
            else {
                // Any other object type leaves the controls unchanged and only shows an error.
                BsfMsg.error(this,"Il file selezionato non contiene una configurazione valida.");
            }
        } catch (SagaException ex) {
            ex.show(this);
            return;
        }finally {
            setWaitCursor(false);
        }

    }

    /**
     * Memorizza l'applicativo corrente
     * @param appPrefix applicativo
     */
    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    /**
     * Restituisce l'applicativo da utilizzare per memorizzare la
     * configurazione.
     * @return applicativo
     */
    public String getAppPrefix() {
        return appPrefix;
    }


    /**
     * Imposta il parametro da utilizzare per memorizzare la configurazione del
     * job.
     * @param customConfigParamName parametro
     */
    public void setCustomConfigParamName(String customConfigParamName) {
        this.customConfigParamName = customConfigParamName;
    }

    /**
     * Restituisce il parametro da utilizzare per memorizzare la configurazione del
     * job.
     * @return parametri
     */
    public String getCustomConfigParamName() {
        return customConfigParamName;
    }

    /**
     * Imposta il parametro da utilizzare per memorizzare la configurazione del
     * PageRange.
     * Se questo parametro viene indicato, il transformer non sarà più serializzato comprensivo delle pagine su cui
     * applicarlo, ma solo come DocPDFStamperTransformer isolato; l'oggetto che indica le pagine
     * verrà memorizzata a parte, come DocPDFStamperPageRange.
     * @param customPageRangeParamName parametro
     */
    public void setCustomPageRangeParamName(String customPageRangeParamName) {
        this.customPageRangeParamName = customPageRangeParamName;
    }


    /**
     * Restituisce il parametro da utilizzare per memorizzare la configurazione del
     * PageRange.
     * @return parametri
     */
    public String getCustomPageRangeParamName() {
        return customPageRangeParamName;
    }

    /**
     * Stabilisce se possibile memorizzare la posizione corrente come posizione di default.
     * Questa impostazione viene considerata solo nel caso in cui l'opzione "isSaveOnConfirm"
     * sia false.
     *
     * @param allowedToSaveDefault flag
     */
    public void setAllowedToSaveDefault(boolean allowedToSaveDefault) {
        // Visibility is refreshed at once, so this can be called after the frame is built.
        this.allowedToSaveDefault = allowedToSaveDefault;
        refreshBtnSetAsDefault();
    }

    /**
     * Restituisce un valore che indica se è possibile memorizzare la posizione
     * corrente come posizione di default.
     * @return flag
     */
    public boolean isAllowedToSaveDefault() {
        return allowedToSaveDefault;
    }


    /**
     * Button and separator are shown only when saving a default is allowed and confirm does not
     * already save. With saveOnConfirm on, both stay hidden whatever allowedToSaveDefault is.
     */
    private void refreshBtnSetAsDefault() {
        btnSetAsDefault.setVisible(allowedToSaveDefault && !saveOnConfirm);
        sepSetAsDefault.setVisible(allowedToSaveDefault && !saveOnConfirm);
    }


    private void btnSetAsDefault_actionPerformed(ActionEvent e) {
        // The result is ignored here because failures are already shown to the user inside
        // saveAction.
        saveAction();
    }

    /**
     * Memorizza il job corrente.
     * @return true se l'operazione viene effettuata con successo, false altrimenti
     */
    @Override
    protected boolean saveAction() {
        // Serializes the job currently shown in the controls into application parameters for
        // appPrefix. It returns true on success and false after showing a SagaException; btnOk
        // uses this to decide whether to close.
        try {
            setWaitCursor(true);

            // A fresh job from the controls, held locally; the job field is not touched here.
            DocPDFStamperJob job= getJobFromUI();
            Document doc=CmnXmlUtils.newXmlDocument();

            // With a page range parameter, two values are written: the transformer alone as XML,
            // and the page range as the string returned by serialize.
            if ( customPageRangeParamName!=null) {
                // Salviamo il trasformer indicando le pagine a parte
                String trasfXml=CmnXmlUtils.writeXmlToString(job.getTransformer().serializeToXML(new DocPDFSerializeToXMLParams(doc)).getElement());
                if (log.isTraceEnabled())
                    log.trace("TRASFORMER XML="+trasfXml);
                new AutParameters(appPrefix).writeString(customConfigParamName,trasfXml);

                String pageRangeStr = job.getPageRange().serialize();
                if (log.isTraceEnabled())
                    log.trace("PAGE RANGE="+pageRangeStr);
                new AutParameters(appPrefix).writeString(customPageRangeParamName,pageRangeStr);
            }
            else {
                // Salviamo il job per intero come XML
                String jobXml= CmnXmlUtils.writeXmlToString(job.serializeToXML(new DocPDFSerializeToXMLParams(doc),true).getElement());

                if (log.isTraceEnabled())
                    log.trace("JOB XML="+jobXml);


                new AutParameters(appPrefix).writeString(customConfigParamName,jobXml);
            }
            // The success message is skipped when saving is part of confirm, because btnOk then
            // closes the frame at once.
            if ( !saveOnConfirm)
                BsfMsg.info(this,"Configurazione memorizzata con successo.");
            return true;

        }
        catch(SagaException ex) {
            ex.show(this);
            return false;
        }
        finally {
            setWaitCursor(false);
        }
    }

    /**
     * Keeps transformer matching the job, and sets it to null when the job is null.
     */
    private void setJob(DocPDFStamperJob job) {
        this.job=job;
        this.transformer=(job!=null ?  job.getTransformer() : null);
    }

    /**
     * True when OK saves the configuration before closing.
     */
    public boolean isSaveOnConfirm() {
        return saveOnConfirm;
    }

    /**
     * Turning this on makes OK save first and hides the separate "set as default" button; turning
     * it off shows the button again if saving a default is allowed.
     */
    public void setSaveOnConfirm(boolean saveOnConfirm) {
        this.saveOnConfirm=saveOnConfirm;
        refreshBtnSetAsDefault();
    }
}
