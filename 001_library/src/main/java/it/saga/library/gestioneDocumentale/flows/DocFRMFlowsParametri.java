/*
 * Shows and edits the general settings of the document and folder workflow, which are held in the
 * object returned by DocFlowsConfig.getConfig(). The constructor calls jbInit to build the tabs,
 * controls and listeners. It then calls init, which fills the combo boxes and decides what is
 * visible, and finally calls refresh to copy the current configuration into the controls. User
 * edits reach parameter_valueChanged, which calls forceAltered so the base frame sees the form as
 * changed. saveAction checks validateUI, writes every control back into the configuration and
 * clears the altered flag. The remaining buttons open related forms, schedule or remove a Doc/ER
 * sync job, or turn non-annual subfolders into annual ones.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutFRMParameters;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.scheduler.AutJobDescriptor;
import it.saga.library.authentication.scheduler.AutSchedulerUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfException;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriver;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriverService;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocFRMSuapRTConfiguration;
import it.saga.library.gestioneDocumentale.pratiche.DocFRMWsPraticheConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgHelpUtils;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptImages;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfImages;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProBLGDocER;
import it.saga.pubblici.protocollo.ProDACParametri;
import it.saga.pubblici.protocollo.ProFRMAoo;
import it.saga.pubblici.protocollo.ProFRMParametri;
import it.saga.pubblici.protocollo.ProFullText;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProWCNFullTextConfig;
import it.saga.pubblici.protocollo.ProWCNHelpButton;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Form delle impostazioni generali della procedura documenti/fascicoli.
 */
public class DocFRMFlowsParametri extends BsfFRMPkBaseInternalFrame implements ValueChangedListener {

    /**
     * Used only in init: the folder template search box and its label are visible when config
     * logging is enabled and debug logging is not.
     */
    private static final Log log = Log.getLog(DocFRMFlowsParametri.class);

    private JPanel panelCenter = new JPanel();
    private JPanel pnlIntestazione = new JPanel();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private JPanel pnlLibreria = new JPanel();
    private JPanel pnlFascicolazione = new JPanel();
    private JPanel tabDocEr = new JPanel();
    private JPanel pnlDocEr = new JPanel();
    /**
     * Stacks the header panel and the tab pane one above the other inside panelCenter, which fills
     * the CENTER of the content pane.
     */
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 4, 0, true, false);
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private XYLayout xYLayout5 = new XYLayout();
    private XYLayout xYLayout6 = new XYLayout();
    private CtlWCNButton btnAggiornaTodo = new CtlWCNButton();
    private CtlWCNButton btnParametriGlobali = new CtlWCNButton();
    private CtlWCNButton btnWsPratiche = new CtlWCNButton();
    private CtlWCNCheckBox chkAssegnazioniFascicoli = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkEreditaAssegnazioniFascicoli = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkEreditaAclFascicoli = new CtlWCNCheckBox();
    /**
     * Holds the String values "false", "true" and "genuit". refresh maps a null configuration
     * value to "false", so a missing setting selects the disabled entry.
     */
    private CtlWCNComboBox cmbFascicolazioneAssistita = new CtlWCNComboBox();
    private CtlWCNLabel lblFascicolazioneAssistita = new CtlWCNLabel();
    /**
     * Each item's value is the library name, which is what is saved to the configuration. Its user
     * object is the RepDACLibrary, which validateUI reads to check the driver class when Doc/ER is
     * on.
     */
    private CtlWCNComboBox repLibrary = new CtlWCNComboBox();
    private JButton btnRepAdmin = new JButton();
    private CtlWCNLabel lblFlowsRepLibrary = new CtlWCNLabel();
    /**
     * Shows or hides the Doc/ER URL panel and the sync scheduling button through
     * chkDocEr_valueChanged. When checked, validateUI also requires a Doc/ER repository library.
     */
    private CtlWCNCheckBox chkDocEr = new CtlWCNCheckBox();
    private CtlWCNTextBox wsFascicolazioneUrl = new CtlWCNTextBox();
    private CtlWCNLabel lblWsFascicolazione = new CtlWCNLabel();
    private CtlWCNTextBox wsProtocollazioneUrl = new CtlWCNTextBox();
    private CtlWCNLabel lblWsProtocollazione = new CtlWCNLabel();
    private CtlWCNTextBox wsRegistrazioneUrl = new CtlWCNTextBox();
    private CtlWCNLabel lblWsRegistrazione = new CtlWCNLabel();
    private CtlWCNCheckBox chkAclModificaSuAssegnazione = new CtlWCNCheckBox();
    private CtlWCNButton btnScheduleSyncTitolarioFascicoli = new CtlWCNButton();
    /**
     * A three-state Boolean choice. null allows both folder kinds, TRUE allows only archival
     * folders and FALSE allows only document folders. Enabling Doc/ER offers to set it to TRUE.
     */
    private CtlWCNComboBox cmbForzaArchivistico = new CtlWCNComboBox();
    private CtlWCNLabel lblForzaArchivistico = new CtlWCNLabel();
    private CtlWCNButton btnAoo = new CtlWCNButton();
    private JMenuBar menuBar = new JMenuBar();
    private CtlWCNMenu mnuFile = new CtlWCNMenu();
    private CtlWCNMenuItem mnuExit = new CtlWCNMenuItem();
    private CtlWCNMenu mnuIntegrazioni = new CtlWCNMenu();
    private CtlWCNMenuItem mnuSuapRTConfigurazione = new CtlWCNMenuItem();
    private JPanel tabWorkflow = new JPanel();
    /**
     * Its selected state decides whether chkAutoCompleteTodoOnWkfSendMsg is enabled, both in
     * refresh and in chkAutoCompleteTodoOnWkf_valueChanged.
     */
    private CtlWCNCheckBox chkAutoCompleteTodoOnWkf = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkAutoCompleteTodoOnWkfSendMsg = new CtlWCNCheckBox();
    private JPanel pnlAssegnazioni = new JPanel();
    private XYLayout xYLayout7 = new XYLayout();
    private CtlWCNCheckBox chkAssegnazioneCompetenzaSingola = new CtlWCNCheckBox();
    private CtlWCNLabel lblFlgAnnualeSottofascicoliMode = new CtlWCNLabel();
    private CtlWCNLabel lblFlgAnnualeSottofascicoliExt = new CtlWCNLabel();
    /**
     * Integer mode with the values null, 0, 1 and 3. Only 3 makes btnFlgAnnualeSetup visible (see
     * cmbFlgAnnualeSottofascicoliMode_valueChanged).
     */
    private CtlWCNComboBox cmbFlgAnnualeSottofascicoliMode = new CtlWCNComboBox();
    /**
     * Hidden unless the subfolder mode is 3. When pressed it finds annual folders that have
     * non-annual subfolders and offers to convert them.
     */
    private CtlWCNButton btnFlgAnnualeSetup = new CtlWCNButton();
    private CtlWCNTabbedPane tabPane = new CtlWCNTabbedPane();
    private JPanel pnlAvanzate = new JPanel();
    private XYLayout xYLayout8 = new XYLayout();
    private CtlWCNCheckBox chkFascicolazioneCopieSenzaPrincipale = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkAssegnazioneInCopiaConoscenza = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkAssegnazioneInCopiaCompetenza = new CtlWCNCheckBox();
    private CtlWCNLabel lblTipoFascicolo = new CtlWCNLabel();
    private CtlWCNComboBox cmbTipoFascicolo = new CtlWCNComboBox();
    private CtlWCNLabel lblUfficioRespFascicolo = new CtlWCNLabel();
    private CtlWCNComboBox cmbUfficioRespFascicolo = new CtlWCNComboBox();
    private CtlWCNButton btnTipoFascicoloHelp = new CtlWCNButton();
    private CtlWCNButton btnUfficioRespFascicoloHelp = new CtlWCNButton();
    private CtlWCNButton btnHelpAssegnazioni = new CtlWCNButton(BsfActions.HELP, 1);
    private JPanel pnlAssegnazioneInCopia = new JPanel();
    private XYLayout xYLayout9 = new XYLayout();
    private CtlWCNLabel lblDriver = new CtlWCNLabel();
    private CtlWCNComboBox cmbDriver = new CtlWCNComboBox();
    private CtlWCNButton btnDriverConfig = new CtlWCNButton();
    private JPanel pnlFullText = new JPanel();
    private XYLayout xYLayoutFT = new XYLayout();
    private ProWCNHelpButton btnHelpFullText = new ProWCNHelpButton(ProFRMParametri.class, "fulltext");
    /**
     * init binds both full text controls to an index name, a table and a column. saveAction writes
     * their selected state back to the configuration.
     */
    private ProWCNFullTextConfig chkFullTextOggetto = new ProWCNFullTextConfig();
    private ProWCNFullTextConfig chkFullTextDestinatario = new ProWCNFullTextConfig();
    /**
     * Set up in init with the "ana" prefix and shown or hidden by log level. Neither refresh nor
     * saveAction reads or writes it.
     */
    private DocWCNSearchTemplateFascicoli srcTemplateFascicoli = new DocWCNSearchTemplateFascicoli();
    private JPanel tabDocumenti = new JPanel();
    private XYLayout xYLayout10 = new XYLayout();
    private CtlWCNLabel lblIconConfig = new CtlWCNLabel();
    private CtlWCNLabel lblRepLibraryHint = new CtlWCNLabel();
    private CtlWCNLabel lblImpostazioni = new CtlWCNLabel();
    
    private CtlWCNLabel lblTemplateFascicoli = new CtlWCNLabel();


    /**
     * jbInit must run before init, because init fills controls that jbInit has already placed and
     * wired. Any exception from either call is only printed to stderr, so the frame can still open
     * half initialised.
     */
    public DocFRMFlowsParametri() {

        try {

            jbInit();
            init();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs after jbInit. It fills every combo box before the final refresh so that refresh's
     * setValue calls find matching items. It also hides the parts that are debug-only or not in
     * use.
     */
    private void init() {

        // Clear, delete, search and tree have no meaning on a single settings record, so only the
        // remaining toolbar actions stay visible.
        getToolbar().getBtnClear().setVisible(false);
        getToolbar().getBtnDelete().setVisible(false);
        getToolbar().getBtnSearch().setVisible(false);
        getToolbar().getBtnShowTree().setVisible(false);

        chkEreditaAclFascicoli.setVisible(false);
        chkEreditaAssegnazioniFascicoli.setVisible(false);

        btnHelpAssegnazioni.setVisible(false);

        // These three buttons appear only in debug mode. That includes the Parametri Avanzati and
        // WS_PRATICHE buttons on the Avanzate tab.
        btnAggiornaTodo.setVisible(MnuUtils.isDebug());
        btnParametriGlobali.setVisible(MnuUtils.isDebug());
        btnWsPratiche.setVisible(MnuUtils.isDebug());

        // Sets the value type of the check box to Boolean. The same is done below for the other
        // check boxes whose values are handled as Booleans.
        chkDocEr.setType(Boolean.class);

        // In non-debug mode the Doc/ER tab starts hidden. chkDocEr_valueChanged makes it visible
        // again whenever Doc/ER is selected, including the programmatic selection made in refresh.
        tabPane.setTabVisible(tabDocEr, MnuUtils.isDebug());

        chkAclModificaSuAssegnazione.setType(Boolean.class);

        chkAssegnazioneCompetenzaSingola.setType(Boolean.class);
        chkAssegnazioneInCopiaConoscenza.setType(Boolean.class);
        chkAssegnazioneInCopiaCompetenza.setType(Boolean.class);

        // Hidden until chkDocEr reports a selected state. Its visibility then follows the check
        // box.
        pnlDocEr.setVisible(false);
        btnScheduleSyncTitolarioFascicoli.setVisible(false);

        srcTemplateFascicoli.setAppPrefix("ana");
        // The template box and its label share the same condition, so both are either shown or
        // hidden together.
        srcTemplateFascicoli.setVisible(log.isConfigEnabled() && !log.isDebugEnabled());
        lblTemplateFascicoli.setVisible(log.isConfigEnabled() && !log.isDebugEnabled());

        cmbFascicolazioneAssistita.setItems(
                new CtlComboBoxElement[]{
                        new CtlComboBoxStringItem("false",   "< disabilitata >" ),
                        new CtlComboBoxStringItem("true",    "modello standard"   ),
                        new CtlComboBoxStringItem("genuit",  "modello fascicolazione GENUIT"),
                },false
        );

        // The type must be Boolean so that getValue returns a Boolean (or null), which saveAction
        // casts directly.
        cmbForzaArchivistico.setType(Boolean.class);
        cmbForzaArchivistico.setItems(
                new CtlComboBoxElement[]{
                        new CtlComboBoxStringItem(null,                             "Fascicoli archivistici e documentali"),
                        new CtlComboBoxStringItem(Boolean.TRUE,             "Solo fascicoli archivistici" ),
                        new CtlComboBoxStringItem(Boolean.FALSE,               "Solo fascicoli documentali"  ),
                },false
        );

        // Integer type, for the same reason: saveAction casts the value to Integer, and
        // cmbFlgAnnualeSottofascicoliMode_valueChanged compares it with Integer 3.
        cmbFlgAnnualeSottofascicoliMode.setType(Integer.class);
        cmbFlgAnnualeSottofascicoliMode.setItems(
                new CtlComboBoxElement[]{
                        new CtlComboBoxStringItem(null,                                     "non annuale"                   ),
                        new CtlComboBoxStringItem(new Integer(0),  "non annuale (modificabile)"     ),
                        new CtlComboBoxStringItem(new Integer(1),     "annuale (modificabile)"        ),
                        new CtlComboBoxStringItem(new Integer(3),       "annuale (non modificabile)"    ),
                },false
        );

        // The inner try turns a RemoteException into a SagaException through
        // MsgUtils.handleException. The outer try shows it on this frame. If that happens,
        // repLibrary stays without items, but init goes on to fill the other combos and refresh.
        try {

            try {

                // The Integrazioni menu has only this one item, so it is shown exactly when the
                // Suap RT item is enabled in the configuration.
                mnuSuapRTConfigurazione.setVisible(DocFlowsConfig.getConfig().isSuapRTConfigurationEnabled());
                mnuIntegrazioni.setVisible(mnuSuapRTConfigurazione.isVisible());

                // Lists only the libraries available to the current client user session. Each item
                // keeps the name as its value, toString as its label and the library object itself
                // for validateUI.
                RepDACLibrary[] libraries = RepUtils.getBLG().getAvailableLibraries(AutCFGClientSession.getUserSession());
                List comboItems = new ArrayList();

                for (int i = 0; i < libraries.length; i++) {
                    comboItems.add(new CtlComboBoxStringItem(libraries[i].getName(), libraries[i].toString(), libraries[i]));
                }

                repLibrary.setItems(comboItems);
                // String type, so getValue returns the library name that saveAction stores.
                repLibrary.setType(String.class);

            } catch (RemoteException ex) {

                throw MsgUtils.handleException(ex);
            }

        } catch (SagaException ex) {

            ex.show(this);
        }

        // In both the folder type combo and the responsible office combo, null is the blank entry.
        // The tooltips describe it as having no effect, while "obbligatorio" and "facoltativo"
        // select the mandatory or optional mode of the field.
        cmbTipoFascicolo.setItems(
                new CtlComboBoxElement[]{
                        new CtlComboBoxStringItem(null, ""),
                        new CtlComboBoxStringItem("obbligatorio", "Obbligatorio"),
                        new CtlComboBoxStringItem("facoltativo", "Facoltativo"),
                },false
        );

        cmbUfficioRespFascicolo.setItems(
                new CtlComboBoxElement[]{
                        new CtlComboBoxStringItem(null, ""),
                        new CtlComboBoxStringItem("obbligatorio", "Obbligatorio"),
                        new CtlComboBoxStringItem("facoltativo", "Facoltativo"),
                },false
        );

        // The driver choices come from DocFlowsDriverService. The selected value is the driver
        // name that saveAction and btnDriverConfig_actionPerformed pass back to that service.
        cmbDriver.setItems(DocFlowsDriverService.getDriverComboValues());

        // The full text panel starts visible only in debug mode and only when the DBMS supports
        // full text search. refresh can still show it when an index is already active.
        boolean fullTextEnabled = MnuUtils.isDebug() && ProFullText.isFullTextSearchSupportedByDBMS(this);

        // Each call passes the index name, the table and the column used for that full text
        // option: document subject and recipient name.
        chkFullTextOggetto.init("doc_elementi_ftx1", "doc_elementi", "oggetto");
        chkFullTextDestinatario.init("pro_destinatari_ftx1", "pro_destinatari", "nominativo");

        pnlFullText.setVisible(fullTextEnabled);

        // Must come last, once every combo has its items, so that the configuration values can be
        // selected.
        refresh();
    }

    /**
     * Copies each configuration value into its control. Both init and the constructor path reach
     * it once, and it shows any SagaException on this frame. Whether these setValue and
     * setSelected calls mark the form altered depends on parameter_valueChanged seeing
     * e.isUserChange(), which it checks before calling forceAltered.
     */
    private void refresh() {

        try {

            setWaitCursor(true);

            // All reads come from the one object returned by getConfig. saveAction later writes to
            // the object returned by the same call.
            DocFlowsConfig config = DocFlowsConfig.getConfig();

            chkAssegnazioniFascicoli.setSelected(config.isAssegnazioneFascicoli());
            chkEreditaAclFascicoli.setSelected(config.isEreditaAclFascicolo());
            chkEreditaAssegnazioniFascicoli.setSelected(config.isEreditaAssegnazioniFascicolo());
            chkFascicolazioneCopieSenzaPrincipale.setSelected(config.isFascicolazioneCopieSenzaPrincipale());

            // A null value would match no item, so it is replaced by "false", the "< disabilitata
            // >" entry.
            String fa = config.getFascicolazioneAssistita();

            if (fa == null) {

                fa = "false";
            }

            cmbFascicolazioneAssistita.setValue(fa);

            Boolean forzaArchivistico = config.getFascicoliForceFlgArchivistico();

            // A null value is a valid item here. It selects "Fascicoli archivistici e
            // documentali".
            cmbForzaArchivistico.setValue(forzaArchivistico);
            cmbFlgAnnualeSottofascicoliMode.setValue(config.getFlgAnnualeSottofascicoliMode());

            chkDocEr.setSelected(config.isDocEr());
            chkAclModificaSuAssegnazione.setSelected(config.isAclModificaSuAssegnazione());

            chkAssegnazioneCompetenzaSingola.setSelected(config.isCompetenzaSingola());
            chkAssegnazioneInCopiaCompetenza.setSelected(config.isAssegnazioneInCopiaPerCompetenza());
            chkAssegnazioneInCopiaConoscenza.setSelected(config.isAssegnazioneInCopiaPerConoscenza());

            repLibrary.setValue(config.getRepLibrary());

            wsFascicolazioneUrl.setValue(config.getDocErWsFascicolazioneUrl());
            wsProtocollazioneUrl.setValue(config.getDocErWsProtocollazioneUrl());
            wsRegistrazioneUrl.setValue(config.getDocErWsRegistrazioneUrl());

            // The send-message option is enabled only while auto completion is on.
            // chkAutoCompleteTodoOnWkf_valueChanged keeps this rule in step when the user changes
            // the box.
            boolean autoCompleteToDo = config.isTodoAutoCompleteOnWkf();

            chkAutoCompleteTodoOnWkf.setSelected(autoCompleteToDo);
            chkAutoCompleteTodoOnWkfSendMsg.setSelected(config.isTodoAutoCompleteOnWkfSendMsg());
            chkAutoCompleteTodoOnWkfSendMsg.setEnabled(autoCompleteToDo);

            String tf = config.getTipoFascicoloMode();
            cmbTipoFascicolo.setValue(tf);

            String ur = config.getUfficioRespFascicoloMode();
            cmbUfficioRespFascicolo.setValue(ur);

            cmbDriver.setValue(config.getDriverName());

            // Both values are computed with this frame as context. The comparison just below uses
            // the resulting selected state.
            chkFullTextOggetto.setValue(config.isFullTextDocumentiOggetto(this));
            chkFullTextDestinatario.setValue(config.isFullTextDocumentiDestinatario(this));

            // If the panel is hidden (no debug, or no DBMS support) but at least one full text
            // option is already on, the panel is shown anyway so the active setting can be seen.
            // The option that is off is disabled, so only the active one can be changed. Example:
            // subject on and recipient off shows the panel with only the subject box enabled.
            if (!pnlFullText.isVisible() && (chkFullTextOggetto.isSelected() || chkFullTextDestinatario.isSelected())) {

                if (!chkFullTextOggetto.isSelected()) {

                    chkFullTextOggetto.setEnabled(false);
                }

                if (!chkFullTextDestinatario.isSelected()) {

                    chkFullTextDestinatario.setEnabled(false);
                }

                pnlFullText.setVisible(true);
            }

        } catch (SagaException ex) {

            ex.show(this);

        } finally {

            // Always restores the cursor, even when loading the configuration failed.
            setWaitCursor(false);
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {

        setTitle("Gestione Documentale - Impostazioni");

        setFont(new Font("Tahoma", Font.PLAIN, 11));
        setSize(new Dimension(588, 356));

        // Adds the status bar that btnAggiornaTodo_actionPerformed uses for its progress messages.
        addStatusbarToContentPane();

        setJMenuBar(menuBar);

        panelCenter.setLayout(verticalFlowLayout1);
        tabDocEr.setLayout(xYLayout1);
        pnlDocEr.setLayout(xYLayout2);
        pnlIntestazione.setLayout(xYLayout3);
        pnlLibreria.setLayout(xYLayout4);
        pnlLibreria.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
        pnlFascicolazione.setLayout(xYLayout5);
        pnlFascicolazione.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        tabWorkflow.setLayout(xYLayout6);

        panelCenter.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblIntestazione.setText("GESTIONE FLUSSI DOCUMENTALI");

        btnAggiornaTodo.setText("Aggiorna TODO");
        btnAggiornaTodo.setIcon(RptImages.wrench);
        btnAggiornaTodo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnAggiornaTodo_actionPerformed(e);
            }
        });

        btnParametriGlobali.setIcon(CmnImages.Ingranaggi);
        btnParametriGlobali.setText("Parametri Avanzati");
        btnParametriGlobali.setToolTipText("Parametri Globali Gestione Documentale");
        btnParametriGlobali.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnParametriGlobali_actionPerformed(e);
            }
        });

        btnWsPratiche.setIcon(CmnImages.Ingranaggi);
        btnWsPratiche.setText("WS_PRATICHE");
        btnWsPratiche.setToolTipText("Parametri del web service WS_PRATICHE");
        btnWsPratiche.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnWsPratiche_actionPerformed(e);
            }
        });

        chkAssegnazioniFascicoli.setText("abilita la gestione delle assegnazioni dei fascicoli");
        // Besides this listener, which calls an empty handler, the check box is registered later
        // with this form, which marks the form altered on a user change.
        chkAssegnazioniFascicoli.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {

                chkAssegnazioniFascicoli_valueChanged(e);
            }
        });

        chkEreditaAssegnazioniFascicoli.setText("eredita assegnazioni dai fascicoli");

        chkEreditaAclFascicoli.setText("eredita acl dai fascicoli");
        chkEreditaAclFascicoli.setToolTipText("fa ereditare ai documenti le acl dei fascicoli a cui appartengono (chi può visualizzare il fascicolo può visualizzare tutti i documenti al suo interno)");

        chkFascicolazioneCopieSenzaPrincipale.setText("permetti fascicolazione copie senza fascicolazione principale");
        chkFascicolazioneCopieSenzaPrincipale.setToolTipText("permette la fascicolazione secondaria di un documento (copie) anche se non è stata eseguita la fascicolazione principale");

        lblFascicolazioneAssistita.setText("Fascicolazione assistita");
        lblFascicolazioneAssistita.setToolTipText("<html>Fascicolazione assistita: si tratta di proporre i dati del documento dal quale viene eseguita la creazione del fascicolo come dati del nuovo fascicolo:<br>"+
                                                  "- disabilitata: nessun dato proposto<br>"+
                                                  "- standard: vengono proposti i dati del documento<br>"+
                                                  "- genuit: come standard, ma fascicolo documentale con num. protocollo e assegnazioni</html>");
        lblFascicolazioneAssistita.setHorizontalAlignment(SwingConstants.RIGHT);

        repLibrary.setDataField("repLibrary");
        // The action listener enables btnRepAdmin only while a library is selected. The value
        // listener below marks the form altered.
        repLibrary.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                repLibrary_actionPerformed(e);
            }
        });
        repLibrary.addValueChangedListener(this);

        btnRepAdmin.setText("Configura...");
        btnRepAdmin.setFont(new Font("Tahoma", Font.PLAIN, 11));
        btnRepAdmin.setMargin(new Insets(0, 0, 0, 0));
        btnRepAdmin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnRepAdmin_actionPerformed(e);
            }
        });

        lblFlowsRepLibrary.setText("Repository Library");
        lblFlowsRepLibrary.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblFlowsRepLibrary.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFlowsRepLibrary.setToolTipText("Libreria di repository utilizzata della gestione documentale per la memorizzazione dei documenti");

        chkDocEr.setDataField("docEr");
        chkDocEr.setText("Doc/ER");
        chkDocEr.setToolTipText("Attiva l'integrazione Doc/ER");
        // chkDocEr gets only this dedicated listener. chkDocEr_valueChanged itself calls
        // parameter_valueChanged for user changes.
        chkDocEr.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {

                chkDocEr_valueChanged(e);
            }
        });

        lblWsFascicolazione.setText("URL WS Fascicolazione");
        lblWsFascicolazione.setHorizontalAlignment(SwingConstants.RIGHT);

        lblWsProtocollazione.setText("URL WS Protocollazione");
        lblWsProtocollazione.setHorizontalAlignment(SwingConstants.RIGHT);

        lblWsRegistrazione.setText("URL WS Registrazione");
        lblWsRegistrazione.setHorizontalAlignment(SwingConstants.RIGHT);

        chkAclModificaSuAssegnazione.setText("ACL in modifica su assegnazione");
        chkAclModificaSuAssegnazione.setToolTipText("assegna i permessi di modifica al destinatario del documento in caso di assegnazione per competenza");

        chkAssegnazioneCompetenzaSingola.setText("competenza singola nelle assegnazioni per competenza");
        chkAssegnazioneCompetenzaSingola.setToolTipText("permette di limitare l'assegnazione per competenza ad un singolo soggetto (no competenza multipla)");

        chkAssegnazioneInCopiaCompetenza.setText("per competenza");
        chkAssegnazioneInCopiaCompetenza.setToolTipText("permette di estendere l'assegnazione per competenza ad altri, senza la perdita del carico");

        chkAssegnazioneInCopiaConoscenza.setText("per conoscenza");
        chkAssegnazioneInCopiaConoscenza.setToolTipText("permette di estendere l'assegnazione per conoscenza ad altri, senza la perdita dell'attività");

        btnScheduleSyncTitolarioFascicoli.setText("Pianifica sincronizzazione Titolario e Fascicoli Doc/ER");
        btnScheduleSyncTitolarioFascicoli.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnScheduleSyncTitolarioFascicoli_actionPerformed(e);
            }
        });

        lblForzaArchivistico.setText("Tipologia di fascicolo");
        lblForzaArchivistico.setToolTipText("Rende obbligatorio l'uso di fascicoli archivistici o documentali");
        lblForzaArchivistico.setHorizontalAlignment(SwingConstants.RIGHT);

        lblFlgAnnualeSottofascicoliMode.setText("Periodicità sottofascicoli");
        lblFlgAnnualeSottofascicoliMode.setToolTipText("<html>Permette di definire la periodicità dei sottofascicoli relativi a <u>fascicoli con periodicità annuale</u>:<br>"+
            "- non annuale (non modificabile): i sottofascicoli sono mai annuali<br>"+
            "- non annuale (modificabile): la periodicità è proposta non annuale, ma è modificabile dall'utente<br>"+
            "- annuale (modificabile): la periodicità è proposta annuale, ma è modificabile dall'utente<br>"+
            "- annuale (non modificabile): i sottofascicoli sono sempre creati come annuali</html>");
        lblFlgAnnualeSottofascicoliMode.setHorizontalAlignment(SwingConstants.RIGHT);

        lblFlgAnnualeSottofascicoliExt.setText(" (dei fascicoli annuali)");

        // This listener toggles the setup button for mode 3. The registration of this form below
        // separately marks the form altered.
        cmbFlgAnnualeSottofascicoliMode.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {

                cmbFlgAnnualeSottofascicoliMode_valueChanged(e);
            }
        });

        btnFlgAnnualeSetup.setIcon(CmnImages.Ingranaggi);
        btnFlgAnnualeSetup.setToolTipText("Verifica e adegua il pregresso");
        btnFlgAnnualeSetup.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnFlgAnnualeSetup_actionPerformed(e);
            }
        });

        chkFullTextOggetto.setText("documenti: oggetto");
        chkFullTextOggetto.setDataField("fullTextOggetto");
        // Both full text controls route straight to parameter_valueChanged, so only a user change
        // marks the form altered.
        chkFullTextOggetto.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {

                parameter_valueChanged(e);
            }
        });

        chkFullTextDestinatario.setText("documenti: nominativo destinatari");
        chkFullTextDestinatario.setDataField("fullTextDestinatario");
        chkFullTextDestinatario.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {

                parameter_valueChanged(e);
            }
        });

        tabDocumenti.setLayout(xYLayout10);

        lblIconConfig.setIcon(WkfImages.configPanel);

        lblRepLibraryHint.setText("Libreria di repository utilizzata come default per gli elementi documentali (no documenti collegati)");
        lblRepLibraryHint.setFont(new Font("Tahoma", Font.PLAIN, 10));
        lblRepLibraryHint.setForeground(Color.darkGray);

        lblImpostazioni.setText("IMPOSTAZIONI");
        lblImpostazioni.setForeground(Color.darkGray);
        lblImpostazioni.setFont(new Font("Tahoma", Font.BOLD, 11));

        lblTemplateFascicoli.setText("Prontuario Fascicoli");
        lblTemplateFascicoli.setHorizontalAlignment(SwingConstants.RIGHT);

        pnlAvanzate.setLayout(xYLayout8);

        btnAoo.setText("Gestione A.O.O.");
        btnAoo.setIcon(ProImages.Aoo);
        btnAoo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnAoo_actionPerformed(e);
            }
        });

        // Each menu is added to the bar and its item added to the menu before the texts and
        // listeners are set. The order does not affect the result.
        menuBar.add(mnuFile);
        mnuFile.add(mnuExit);

        menuBar.add(mnuIntegrazioni);
        mnuIntegrazioni.add(mnuSuapRTConfigurazione);

        mnuFile.setText("File");
        mnuIntegrazioni.setText("Integrazioni");
        mnuExit.setText("Esci");
        mnuExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                mnuExit_actionPerformed(e);
            }
        });

        mnuSuapRTConfigurazione.setText("Suap Toscana (RFC 239)");
        mnuSuapRTConfigurazione.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                mnuSuapRTConfigurazione_actionPerformed(e);
            }
        });

        chkAutoCompleteTodoOnWkf.setText("Completamento automatico attività durante l'esecuzione di azioni di workflow");
        chkAutoCompleteTodoOnWkf.setToolTipText("Completamento automatico delle attività a seguito dell'esecuzione di un azione di workflow che comporta la creazione di assegnazioni documentali");
        chkAutoCompleteTodoOnWkf.setDataField("autoCompleteTodoOnWkf");
        // This handler only updates the enabled state of the send-message box. It does not call
        // parameter_valueChanged.
        chkAutoCompleteTodoOnWkf.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {

                chkAutoCompleteTodoOnWkf_valueChanged(e);
            }
        });

        chkAutoCompleteTodoOnWkfSendMsg.setText("Invio messaggi utente al completamento automatico attività");
        chkAutoCompleteTodoOnWkfSendMsg.setToolTipText("Invio di messaggi agli utenti a cui sono state completate automaticamente delle attività");
        chkAutoCompleteTodoOnWkfSendMsg.setDataField("autoCompleteTodoOnWkfSendMsg");

        lblUfficioRespFascicolo.setText("Ufficio Responsabile");
        lblUfficioRespFascicolo.setToolTipText("<html>Ufficio Responsabile (modalità del campo della form del fascicolo):<br>"+
                                               "- vuoto (nessun effetto)<br>"+
                                               "- Obbligatorio: il valore del campo è obbligatorio<br>"+
                                               "- Facoltativo: il valore del campo è facoltativo (nel caso in cui il campo non sia compilato l'utente verrà avvisato da un messaggio non bloccante)</html>");
        lblUfficioRespFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);

        btnUfficioRespFascicoloHelp.setIcon(MsgImages.info);
        btnUfficioRespFascicoloHelp.setBorder(BorderFactory.createEmptyBorder());
        btnUfficioRespFascicoloHelp.setToolTipText("NB: controllo attivabile solo per fascicoli di Protocollo e Gestione Documentale, con campo handler vuoto");
        btnUfficioRespFascicoloHelp.setOpaque(false);

        lblTipoFascicolo.setText("Tipo Fascicolo");
        lblTipoFascicolo.setToolTipText("<html>Tipo Fascicolo (modalità del campo della form del fascicolo):<br>"+
                                        "- vuoto (nessun effetto)<br>"+
                                        "- Obbligatorio: il valore del campo è obbligatorio<br>"+
                                        "- Facoltativo: il valore del campo è facoltativo (nel caso in cui il campo non sia compilato l'utente verrà avvisato da un messaggio non bloccante)</html>");
        lblTipoFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);

        btnTipoFascicoloHelp.setIcon(MsgImages.info);
        btnTipoFascicoloHelp.setBorder(BorderFactory.createEmptyBorder());
        btnTipoFascicoloHelp.setToolTipText("NB: controllo attivabile solo per fascicoli di Protocollo e Gestione Documentale, con campo handler vuoto");
        btnTipoFascicoloHelp.setOpaque(false);

        btnHelpAssegnazioni.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnHelpAssegnazioni_actionPerformed(e);
            }
        });

        lblDriver.setText("Driver Documentale Esterno");
        lblDriver.setHorizontalAlignment(SwingConstants.RIGHT);

        // Only marks the form altered. saveAction is the step that compares the chosen driver with
        // the configured one and resets the driver cache.
        cmbDriver.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {

                parameter_valueChanged(e);
            }
        });

        btnDriverConfig.setIcon(CmnImages.Ingranaggi);
        btnDriverConfig.setToolTipText("configura il driver");
        btnDriverConfig.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                btnDriverConfig_actionPerformed(e);
            }
        });

        // Registers the form itself, through valueChanged, on these combos and check boxes, so
        // that a user edit on any of them calls forceAltered.
        cmbFascicolazioneAssistita.addValueChangedListener(this);
        cmbForzaArchivistico.addValueChangedListener(this);
        cmbFlgAnnualeSottofascicoliMode.addValueChangedListener(this);
        cmbUfficioRespFascicolo.addValueChangedListener(this);
        cmbTipoFascicolo.addValueChangedListener(this);
        chkAssegnazioniFascicoli.addValueChangedListener(this);
        chkFascicolazioneCopieSenzaPrincipale.addValueChangedListener(this);
        pnlAssegnazioneInCopia.setBorder(BorderFactory.createTitledBorder(" Estensione (in copia) delle assegnazioni "));
        pnlAssegnazioneInCopia.setLayout(xYLayout9);
        pnlAssegnazioni.setLayout(xYLayout7);
        // The three URL rows are 24 pixels apart, with labels 116 wide at x=4 and text boxes 420
        // wide at x=124.
        pnlDocEr.add(lblWsFascicolazione,           new XYConstraints(4, 4, 116, 20));
        pnlDocEr.add(wsFascicolazioneUrl,           new XYConstraints(124, 4, 420, 20));
        pnlDocEr.add(lblWsProtocollazione,            new XYConstraints(4, 28, 116, 20));
        pnlDocEr.add(wsProtocollazioneUrl,            new XYConstraints(124, 28, 420, 20));
        pnlDocEr.add(lblWsRegistrazione,             new XYConstraints(4, 52, 116, 20));
        pnlDocEr.add(wsRegistrazioneUrl,             new XYConstraints(124, 52, 420, 20));
        pnlLibreria.add(lblFlowsRepLibrary,            new XYConstraints(0, 0, 96, 24));
        pnlLibreria.add(btnRepAdmin,            new XYConstraints(484, 0, 68, 24));
        pnlLibreria.add(repLibrary,       new XYConstraints(100, 0, 384, 24));
        // Rows on the Fascicoli tab, from top to bottom: copies check box at y=8, assisted filing
        // at 32, folder kind at 56, subfolder mode at 80, responsible office at 104, folder type
        // at 128 and assignments at 152.
        pnlFascicolazione.add(lblFlgAnnualeSottofascicoliMode, new XYConstraints(4, 80, 115, 20));
        pnlFascicolazione.add(cmbFlgAnnualeSottofascicoliMode,    new XYConstraints(124, 80, 212, 20));
        pnlFascicolazione.add(lblFlgAnnualeSottofascicoliExt, new XYConstraints(360, 80, 115, 20));
        pnlFascicolazione.add(lblForzaArchivistico, new XYConstraints(4, 56, 115, 20));
        pnlFascicolazione.add(cmbForzaArchivistico,    new XYConstraints(124, 56, 212, 20));
        pnlFascicolazione.add(lblFascicolazioneAssistita,            new XYConstraints(4, 32, 116, 20));
        pnlFascicolazione.add(cmbFascicolazioneAssistita, new XYConstraints(124, 32, 212, 20));
        pnlFascicolazione.add(chkAssegnazioniFascicoli,     new XYConstraints(120, 152, 268, 20));
        pnlFascicolazione.add(chkFascicolazioneCopieSenzaPrincipale,  new XYConstraints(120, 8, 344, 20));
        pnlFascicolazione.add(lblTipoFascicolo,                      new XYConstraints(24, 128, 96, 20));
        pnlFascicolazione.add(cmbTipoFascicolo,                 new XYConstraints(124, 128, 212, 20));
        pnlFascicolazione.add(btnTipoFascicoloHelp,               new XYConstraints(340, 104, 20, 20));
        pnlFascicolazione.add(lblUfficioRespFascicolo,            new XYConstraints(12, 104, 108, 20));
        pnlFascicolazione.add(cmbUfficioRespFascicolo,            new XYConstraints(124, 104, 212, 20));
        pnlFascicolazione.add(btnUfficioRespFascicoloHelp,          new XYConstraints(340, 128, 20, 20));
        pnlFascicolazione.add(btnFlgAnnualeSetup,  new XYConstraints(336, 80, 24, 20));
        pnlFascicolazione.add(btnHelpAssegnazioni,  new XYConstraints(392, 152, 20, 20));
        // The scheduling button shares the top row with the Doc/ER check box. The URL panel sits
        // below it at y=32, sized 552x72 to fit its three rows.
        tabDocEr.add(chkDocEr, new XYConstraints(8, 8, 80, 20));
        tabDocEr.add(btnScheduleSyncTitolarioFascicoli, new XYConstraints(256, 8, 288, 20));
        tabDocEr.add(pnlDocEr, new XYConstraints(0, 32, 552, 72));
        tabWorkflow.add(chkAutoCompleteTodoOnWkf,        new XYConstraints(12, 12, 395, 20));
        tabWorkflow.add(chkAutoCompleteTodoOnWkfSendMsg,        new XYConstraints(12, 40, 395, 20));
        tabWorkflow.add(btnAggiornaTodo,  new XYConstraints(432, 8, 128, 24));
        pnlIntestazione.add(lblIconConfig, new XYConstraints(516, 0, 48, 48));
        pnlIntestazione.add(lblImpostazioni, new XYConstraints(20, 24, 184, 20));
        pnlIntestazione.add(lblIntestazione, new XYConstraints(8, 4, 340, 24));
        // The header (title, subtitle and icon) is the first child of panelCenter, so the vertical
        // flow layout puts it above the tab pane.
        panelCenter.add(pnlIntestazione);
        pnlAssegnazioneInCopia.add(chkAssegnazioneInCopiaCompetenza,     new XYConstraints(7, 5, 116, 20));
        pnlAssegnazioneInCopia.add(chkAssegnazioneInCopiaConoscenza,     new XYConstraints(7, 25, 116, 20));
        pnlAssegnazioni.add(pnlAssegnazioneInCopia, new XYConstraints(4, 64, 284, 72));
        pnlAssegnazioni.add(chkAclModificaSuAssegnazione, new XYConstraints(16, 12, 264, 20));
        pnlAssegnazioni.add(chkAssegnazioneCompetenzaSingola, new XYConstraints(16, 36, 296, 20));
        pnlAvanzate.add(lblTemplateFascicoli, new XYConstraints(16, 100, 128, 20));
        pnlAvanzate.add(srcTemplateFascicoli, new XYConstraints(148, 100, 212, 20));
        pnlAvanzate.add(btnParametriGlobali, new XYConstraints(420, 148, 132, 24));
        pnlAvanzate.add(btnWsPratiche, new XYConstraints(292, 148, 120, 24));
        pnlAvanzate.add(btnAoo, new XYConstraints(148, 52, 132, 32));
        pnlAvanzate.add(lblDriver, new XYConstraints(0, 16, 144, 24));
        pnlAvanzate.add(btnDriverConfig, new XYConstraints(252, 16, 28, 24));
        pnlAvanzate.add(cmbDriver, new XYConstraints(148, 16, 104, 24));
        pnlAvanzate.add(pnlFullText, new XYConstraints(348, 8, 208, 68));
        pnlFullText.setBorder(BorderFactory.createTitledBorder(" Ricerche Full Text "));
        pnlFullText.setLayout(xYLayoutFT);
        pnlFullText.add(chkFullTextOggetto, new XYConstraints(3, 1, 148, 20));
        pnlFullText.add(chkFullTextDestinatario, new XYConstraints(3, 21, 196, 20));
        // The negative y raises the help button by 19 pixels, so it sits on the panel's titled
        // border line.
        pnlFullText.add(btnHelpFullText, new XYConstraints(175, -19, 20, 20));
        tabDocumenti.add(lblRepLibraryHint,  new XYConstraints(104, 48, 468, 20));
        tabDocumenti.add(pnlLibreria,  new XYConstraints(0, 20, 576, 36));
        // The tab order is fixed here. init and chkDocEr_valueChanged can hide or show the Doc/ER
        // tab, but they do not move it.
        tabPane.addTab("Documenti", tabDocumenti);
        tabPane.addTab("Fascicoli", pnlFascicolazione);
        tabPane.addTab("Assegnazioni", pnlAssegnazioni);
        tabPane.addTab("Workflow", tabWorkflow);
        tabPane.addTab("Doc/ER", tabDocEr);
        tabPane.addTab("Avanzate", pnlAvanzate);
        panelCenter.add(tabPane, null);
        getContentPane().add(panelCenter, BorderLayout.CENTER);
    }

    /**
     * Closes the frame through the base frame's default close action, the same path as the window
     * close button.
     */
    private void mnuExit_actionPerformed(ActionEvent e) {

        doDefaultCloseAction();
    }

    /**
     * Runs only after a yes/no confirmation. It calls the remote aggiornaToDoAssegnazione with the
     * current session and shows the returned message container. A RemoteException becomes a
     * SagaException and is shown. The wait cursor is restored in every case.
     */
    private void btnAggiornaTodo_actionPerformed(ActionEvent e) {

        if(!BsfMsg.confermaYesNo(this, "Verrà eseguito l'aggiornamento delle attività di workflow relative alle assegnazioni della nuova gestione documentale.\nVuoi proseguire?.")) {

            return;
        }

        try {

            setWaitCursor(true);

            try {

                setStatusMessage("Aggiornamento todo...");

                MsgDACContainer msg = DocService.getBLGFlows().aggiornaToDoAssegnazione(AutUtils.getSession());

                setStatusMessage("Aggiornamento todo completato!");

                msg.show(this);

            } catch (RemoteException ex) {

                throw MsgUtils.handleException(ex);
            }

        } catch (SagaException ex) {

            ex.show(this);

        } finally {

            setWaitCursor(false);
        }
    }

    /**
     * Opens the generic parameters form for the "doc" application as a modal dialog centred on
     * this frame. A SagaException is shown, and the cursor is always restored.
     */
    private void btnParametriGlobali_actionPerformed(ActionEvent e) {

        try {

            setWaitCursor(true);

            AutFRMParameters frm = new AutFRMParameters("doc", 4);
            frm.centerOnFrame(this);

            openModal(frm);

        } catch (SagaException ex) {

            ex.show(this);

        } finally {

            setWaitCursor(false);
        }
    }

    /**
     * Opens the WS_PRATICHE configuration form as a modal dialog. This method has no catch block,
     * so any exception goes to the caller after the finally block restores the cursor.
     */
    private void btnWsPratiche_actionPerformed(ActionEvent e) {

        try {
            
            setWaitCursor(true);
            
            DocFRMWsPraticheConfig frm = new DocFRMWsPraticheConfig();
            frm.centerOnFrame(this);
            
            openModal(frm);
                        
        } finally {
            
            setWaitCursor(false);
        }
    }
    
    /**
     * Collects the data field name of every bound UI control. It then asks BsfUtils.getDACsDiffs
     * for the fields where params differs from the current data source, prints them to stdout and
     * returns them. The data source is cast to ProDACParametri, so any other type raises
     * ClassCastException.
     */
    private String[] getAlteredFuields(CdtDACPkBaseClass params) throws BsfException {

        ProDACParametri paramsPrev = (ProDACParametri) getDataSource();

        CtlDataBoundControl[] controls = getUIControls();

        String[] dataFields = new String[controls.length];

        for (int j = 0; j < controls.length; j++) {

            CtlDataBoundControl ctl = controls[j];

            String fieldValue = ctl.getDataField();

            dataFields[j] = fieldValue;
        }

        String[] alteredFields = BsfUtils.getDACsDiffs(params, paramsPrev, dataFields, false);

        System.out.println("parametri modificati: " + CmnUtils.asList(alteredFields));

        return alteredFields;
    }

    /**
     * Returns false without writing anything if validateUI fails. Otherwise it pushes each control
     * value into the configuration and clears the forced altered flag. On a SagaException it shows
     * the error and returns false. The setters that already ran are not undone here.
     */
    protected boolean saveAction() {

        if (!validateUI()) {

            return false;
        }

        try {

            setWaitCursor(true);

            DocFlowsConfig config = DocFlowsConfig.getConfig();

            config.setFascicolazioneAssistita((String)cmbFascicolazioneAssistita.getValue());
            config.setAssegnazioneFascicoli(chkAssegnazioniFascicoli.isSelected());
            config.setFascicolazioneCopieSenzaPrincipale(chkFascicolazioneCopieSenzaPrincipale.isSelected());
            config.setRepLibrary((String)repLibrary.getValue());
            config.setDocEr(chkDocEr.isSelected());
            config.setAclModificaSuAssegnazione(chkAclModificaSuAssegnazione.isSelected());
            config.setCompetenzaSingola(chkAssegnazioneCompetenzaSingola.isSelected());
            // Both in-copy assignment flags, by competence and by knowledge, are written in a
            // single call. The same applies to the two workflow auto-complete flags further down.
            config.setAssegnazioneInCopia(chkAssegnazioneInCopiaCompetenza.isSelected(), chkAssegnazioneInCopiaConoscenza.isSelected());
            config.setDocErWsFascicolazioneUrl(wsFascicolazioneUrl.getString());
            config.setDocErWsProtocollazioneUrl(wsProtocollazioneUrl.getString());
            config.setDocErWsRegistrazioneUrl(wsRegistrazioneUrl.getString());
            // The value may be null, which means both folder kinds are allowed. The cast is valid
            // because init set the combo type to Boolean.
            config.setFascicoliForceFlgArchivistico((Boolean)cmbForzaArchivistico.getValue());
            config.setFlgAnnualeSottofascicoliMode((Integer)cmbFlgAnnualeSottofascicoliMode.getValue());
            config.setTodoAutoCompleteOnWkf(chkAutoCompleteTodoOnWkf.isSelected(), chkAutoCompleteTodoOnWkfSendMsg.isSelected());
            config.setTipoFascicoloMode((String)cmbTipoFascicolo.getValue());
            config.setUfficioRespFascicoloMode((String)cmbUfficioRespFascicolo.getValue());

            config.setFullTextDocumentiOggetto(chkFullTextOggetto.isSelected());
            config.setFullTextDocumentiDestinatario(chkFullTextDestinatario.isSelected());

            // The driver is written, and the driver cache reset, only when the name differs from
            // the configured one. Example: configured "A" and selected "A" skips both steps, while
            // selecting "B" sets "B" and clears the cache so the new driver is loaded.
            String driverName = (String)cmbDriver.getValue();

            if (!CmnUtils.areEquals(driverName, config.getDriverName())) {

                config.setDriverName(driverName);
                DocFlowsDriverService.resetCache();
            }

            // Called only after every setter has succeeded. A failed save therefore leaves the
            // form marked as altered.
            clearForceAltered();

            return true;

        } catch (SagaException ex) {

            ex.show(this);

            return false;

        } finally {

            setWaitCursor(false);
        }
    }

    /**
     * Applies only when Doc/ER is checked. A library must then be selected, and its driver class
     * must be the Doc/ER repository driver. Otherwise it shows an error, moves focus to the
     * library combo and returns false. With Doc/ER unchecked it always returns true.
     */
    protected boolean validateUI() {
        
        if (chkDocEr.isSelected()) {

            if (repLibrary.getSelectedItem() == null) {

                BsfMsg.error(this, "Selezionare una libreria di repository di tipo DOC/ER.");
                repLibrary.requestFocusInWindow();

                return false;
            }

            // getSelectedItem was null-checked just above, and every repLibrary item was built in
            // init with a RepDACLibrary as its user object. That is what makes this cast valid.
            RepDACLibrary lib = (RepDACLibrary)((CtlComboBoxStringItem)repLibrary.getSelectedItem()).getUserObject();

            // The check compares the full class name as a string against the library's configured
            // driver class. A library built on any other driver is rejected.
            if (!"it.saga.library.repository.drivers.docEr.RepBLGDocErDriver".equals(lib.getDriverClass())) {

                BsfMsg.error(this, "La libreria di repository selezionata non è di tipo DOC/ER.\nIn caso di integrazione DOC/ER è necessario che il driver di repository sia di tipo DOC/ER.");
                repLibrary.requestFocusInWindow();

                return false;
            }
        }
        
        return true;
    }

    /**
     * Does nothing when no library is selected. It opens the administrator console for the
     * selected library name, but only if RepUtils returns one.
     */
    private void btnRepAdmin_actionPerformed(ActionEvent e) {

        if (repLibrary.getValue() == null) {

            return;
        }

        setWaitCursor(true);

        BsfFRMBaseInternalFrame frm = RepUtils.getAdministratorConsole((String)repLibrary.getValue());

        if (frm != null) {

            openForm(frm);
        }

        setWaitCursor(false);
    }

    /**
     * Keeps the Configura button usable only while a library is selected, matching the null check
     * in btnRepAdmin_actionPerformed.
     */
    private void repLibrary_actionPerformed(ActionEvent e) {

        btnRepAdmin.setEnabled(repLibrary.getValue() != null);
    }

    /**
     * Visibility follows the check box on every event, including the one caused by refresh. The
     * Doc/ER tab is only ever shown here, never hidden. The prompts and the altered marking run
     * only for user changes.
     */
    private void chkDocEr_valueChanged(ValueChangedEvent e) {

        pnlDocEr.setVisible(chkDocEr.isSelected());

        if (chkDocEr.isSelected()) {

            tabPane.setTabVisible(tabDocEr, true);
        }

        btnScheduleSyncTitolarioFascicoli.setVisible(chkDocEr.isSelected());

        if (e.isUserChange()) {

            if(chkDocEr.isSelected()) {

                // When Doc/ER is being switched on, the user is offered to turn on 'ACL in
                // modifica su assegnazione'. Answering no leaves it off, and saving still
                // succeeds.
                if (!chkAclModificaSuAssegnazione.isSelected()) {

                    boolean ok = BsfMsg.confermaYesNo(this, "Per un corretto funzionamento di una configurazione Doc/ER è necessario che l'opzione\n'ACL in modifica su assegnazione' sia attivata. Attivo l'opzione?");

                    if (ok) {

                        chkAclModificaSuAssegnazione.setSelected(true);
                    }
                }

                // Any value other than TRUE (null or FALSE) triggers the offer to force archival
                // folders. Answering yes sets the combo value programmatically.
                if (!Boolean.TRUE.equals(cmbForzaArchivistico.getValue())) {

                    boolean ok = BsfMsg.confermaYesNo(this, "Per un corretto funzionamento di una configurazione Doc/ER è necessario che i fascicoli siano di tipo archivistico.\nAttivo l'opzione?");

                    if (ok) {

                        cmbForzaArchivistico.setValue(Boolean.TRUE);
                    }
                }
            }

            // Called after any programmatic changes to the other controls, so that this user
            // change marks the form altered whatever the answers were.
            parameter_valueChanged(e);
        }
    }

    private void btnScheduleSyncTitolarioFascicoli_actionPerformed(ActionEvent e) {

        scheduleSyncTitolarioFascicoli();
    }

    /**
     * Builds the sync job descriptor and asks the scheduler whether that job is already scheduled
     * for the session. If not, it offers to schedule it with a cron string the user types in, and
     * cancelling that dialog aborts. If it is scheduled, it shows the current cron string and
     * offers to remove it.
     */
    private void scheduleSyncTitolarioFascicoli() {

        try {

            setWaitCursor(true);

            AutCFGUserSession session = AutUtils.getSession();

            AutJobDescriptor jobDescriptor = getSyncTitolarioFascicoliJobDescriptor();

            // libreria non definita: l'errore è già stato mostrato
            if (jobDescriptor == null) {

                return;
            }

            if (!AutSchedulerUtils.isScheduledJob(session, jobDescriptor)) {

                if (BsfMsg.confermaYesNo(this, "Nessuna sincronizzazione pianificata.\n\nVuoi pianificarla?")) {

                    // The text proposed to the user differs from the cron string built into the
                    // descriptor. Whatever the user confirms replaces the descriptor's expression
                    // before scheduleJob.
                    String cronString = CtlDialog.askText(this, "Pianificazione", "Cron String", 100, "0 0/15 8-18 * * ?");

                    if (cronString != null) {

                        jobDescriptor.setCronTriggerExpression(cronString);
                        AutSchedulerUtils.scheduleJob(session, jobDescriptor);
                        // The confirmation text is built from the description that
                        // AutJobDescriptor derives from the chosen cron string, turned to lower
                        // case.
                        BsfMsg.info(this, "Sincronizzazione del Titolario/Fascicoli da Doc/ER è stata pianificata " + AutJobDescriptor.getDesForCronString(cronString).toLowerCase());
                    }
                }

            } else {

                // The scheduled copy is fetched so that the message shows the cron expression
                // actually in use, not the descriptor's default.
                jobDescriptor = AutSchedulerUtils.getScheduledJob(session, jobDescriptor);

                if (BsfMsg.confermaYesNo(this, "La sincronizzazione è pianificata; cron string="+jobDescriptor.getCronTriggerExpression()+", des="+AutJobDescriptor.getDesForCronString(jobDescriptor.getCronTriggerExpression())+".\n\nDesideri rimuovere la pianificazione della sincronizzazione?")) {

                    AutSchedulerUtils.unscheduleJob(session, jobDescriptor);
                }
            }

        } catch (SagaException ex) {

            ex.show(this);

        } finally {

            setWaitCursor(false);
        }
    }

    /**
     * Describes a "doc" job that runs syncTitolarioFascicoli on ProBLGDocER. Its parameters are
     * the Doc/ER library name and the current AOO id. The library name comes from the saved Doc/ER
     * configuration, not from the repLibrary combo. If the name is null, the method shows an error
     * and returns null, and scheduleSyncTitolarioFascicoli then stops.
     */
    private AutJobDescriptor getSyncTitolarioFascicoliJobDescriptor() throws SagaException {

        String jobName = "docer_sync_tit_fasc";
        String method = "syncTitolarioFascicoli";

        ProDocErConfiguration docErConfig = DocEr.getConfiguration();

        String repLibraryName = docErConfig.getRepLibraryName();

        if (repLibraryName == null) {

            BsfMsg.error(this, "La libreria del repository non è definita.");
            return null;
        }

        Long idAoo = Protocollo.getAooID();

        Object[] parameters = new Object[]{repLibraryName, idAoo};

        String cronoString = "0 0/5 8-18 * * ?";

        return new AutJobDescriptor(jobName, "doc", ProBLGDocER.class, method, parameters, cronoString);
    }

    /**
     * Opens the AOO management form as an ordinary, non-modal form.
     */
    private void btnAoo_actionPerformed(ActionEvent e) {

        openForm(new ProFRMAoo());
    }

    /**
     * Keeps the rule that sending messages can be enabled only while auto completion is enabled.
     * The box keeps its selected state while it is disabled.
     */
    private void chkAutoCompleteTodoOnWkf_valueChanged(ValueChangedEvent e) {

        chkAutoCompleteTodoOnWkfSendMsg.setEnabled(chkAutoCompleteTodoOnWkf.isSelected());
    }

    /**
     * Lists, in a query tool form, the subfolders with flgAnnuale=0 whose parent folder has
     * flgAnnuale=1. If there are any, it asks whether to convert them. The update sets
     * flgAnnuale=1 through an exists subquery on the parent, and count is replaced by the number
     * of rows the update reports. Example: 4 rows listed and confirmed gives the message "4
     * sottofascicoli convertiti in annuali.".
     */
    private void btnFlgAnnualeSetup_actionPerformed(ActionEvent e) {

        String query = "from DocDACFascicoli f where f.fascicoloPadre is not null"+
                " and f.flgAnnuale=0"+
                " and f.fascicoloPadre.flgAnnuale=1";

        ExpFRMQueryTool frm = new ExpFRMQueryTool(query);
        frm.setTitle("Sottofascicoli di fascicoli annuali che non sono annuali");
        frm.setQueryVisible(false);
        // The query runs before the form opens, so getRowCount below already holds the number of
        // matching subfolders.
        frm.executeQuery();
        openForm(frm);

        int count = frm.getRowCount();

        if (count > 0) {

            boolean ok = BsfMsg.confermaNoYes(this, "Ho trovato "+count+" sottofascicoli che non sono annuali.\nDesideri convertirli in annuali?");

            if (ok) {

                setWaitCursor(true);

                try {

                    count = CmnService.executeUpdate(
                            "update  DocDACFascicoli f set f.flgAnnuale=1 where f.fascicoloPadre is not null"+
                            " and f.flgAnnuale=0"+
                            " and exists (select fp.pkid from DocDACFascicoli fp where fp=f.fascicoloPadre and fp.flgAnnuale=1)"
                    );

                } catch (SagaException ex) {

                    // On failure the error is shown and the method returns without the count
                    // message. The finally block still restores the cursor.
                    ex.show(this);
                    return;

                } finally {

                    setWaitCursor(false);
                }

                BsfMsg.info(this, count+" sottofascicoli convertiti in annuali.");
            }
        }
    }

    /**
     * Shows the setup button only for mode 3, "annuale (non modificabile)". For null, 0 or 1 it is
     * hidden.
     */
    private void cmbFlgAnnualeSottofascicoliMode_valueChanged(ValueChangedEvent e) {

        Integer flg = (Integer)cmbFlgAnnualeSottofascicoliMode.getValue();

        btnFlgAnnualeSetup.setVisible(new Integer(3).equals(flg));
    }

    /**
     * Opens the Suap Toscana (RFC 239) configuration form as a modal dialog, with no exception
     * handling here.
     */
    private void mnuSuapRTConfigurazione_actionPerformed(ActionEvent e) {

        DocFRMSuapRTConfiguration frm = new DocFRMSuapRTConfiguration();
        openModal(frm);
    }

    /**
     * Empty. User changes to this check box are marked altered only through the form-level
     * listener registered in jbInit.
     */
    private void chkAssegnazioniFascicoli_valueChanged(ValueChangedEvent e) {


    }

    /**
     * Shows the help topic "fascicoli.visibilita" for this form class. A SagaException is shown on
     * this frame. The button is hidden by init.
     */
    private void btnHelpAssegnazioni_actionPerformed(ActionEvent e) {

        try {

            MsgHelpUtils.showHelpOn(DocFRMFlowsParametri.class, "fascicoli.visibilita");

        } catch (SagaException ex) {

            ex.show(this);
        }
    }

    /**
     * Uses the driver currently selected in the combo, which may not have been saved yet. It opens
     * that driver's configuration form as a modal dialog centred here. If the driver provides no
     * form, it returns, and the finally block still restores the cursor.
     */
    private void btnDriverConfig_actionPerformed(ActionEvent e) {

        String driverName = (String)cmbDriver.getValue();

        try {

            setWaitCursor(true);

            DocFlowsDriver driver = DocFlowsDriverService.getDriver(driverName);
            BsfFRMBaseInternalFrame frm = driver.getConfigurationForm();

            if (frm == null) {

                return;
            }

            frm.centerOnFrame(this);

            openModal(frm);

        } catch (SagaException ex) {

            ex.show(this);

        } finally {

            setWaitCursor(false);
        }
    }

    /**
     * Entry point for every control registered with addValueChangedListener(this). It forwards to
     * parameter_valueChanged.
     */
    public void valueChanged(ValueChangedEvent e) {

        parameter_valueChanged(e);
    }

    /**
     * Marks the form altered only for changes the event reports as made by the user. Values set by
     * refresh that are not reported as user changes therefore do not make the form dirty.
     */
    private void parameter_valueChanged(ValueChangedEvent e) {

        if (e.isUserChange()) {

            forceAltered();
        }
    }
}
