/*
 * Swing panel that composes, edits or shows one email and lives inside an internal frame or a
 * dialog chosen through setHost. The constructor builds the widgets (jbInit), then the attachment
 * grid and optional protocol actions (init), then loads the email from the parameters (setEmail)
 * and applies one of the three modes. Every field edit raises a shared changed flag; on the send
 * click, getEmail rebuilds a MsgDACEmail from the fields when that flag or forceSync is set, the
 * send service validates it, and in create mode it is sent before the host closes. HTML bodies are
 * cleaned with jsoup and shown in an embedded browser, while plain text goes to a text area.
 * Reply, forward and print derive new content from the stored email, wrapping body text at 80
 * columns.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.webBrowser.controls.CtlWCNWebBrowser;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.MsgAddressBookElement;
import it.saga.library.messages.email.addressbook.MsgAddressBookParams;
import it.saga.library.messages.email.addressbook.MsgAddressBookResult;
import it.saga.library.messages.email.addressbook.MsgFRMAddressBook;
import it.saga.library.messages.email.misc.MsgGetEmailMessageParams;
import it.saga.library.messages.email.misc.MsgGetEmailMessageResult;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.reports.misc.RptExecuteParams;
import it.saga.library.reports.misc.RptExecuteReportLinkDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfImages;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrUserPermissionInACL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * Panel state is split between the widgets, which hold what the user sees, and a few fields: mode,
 * params, the stored email and the changed/forceSync flags. The fields decide whether getEmail
 * returns the stored object or rebuilds it from the widgets. setHost must be called for the host
 * to get a title and for closing to be routed through canClose.
 */
public class MsgWCNEmailSend extends JPanel {

    private JPanel pnlHeader = new JPanel();

    private JToolBar pnlHeaderToolbar = new JToolBar();
    /**
     * Toggle whose selected state refreshHeader reads to reveal header rows that the parameters
     * mark as available but not visible by default.
     */
    private JToggleButton btnShowAll = new JToggleButton();
    private BorderLayout borderLayout14 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();


    /*
     * This class represents the job sent to the AWT Thread in charge of showing the message.
	 * All messages are synchronous instances of MsgDACMessage, but they are shown asynchronously
	 * through SwingUtilities.invokeLater.
	 */
    private static class MessageShower implements Runnable {
        private MsgWCNEmailSend parentPanel;
        private MsgDACMessage message;

        /**
         * The panel reference is kept rather than its frame, so run reads parentInternalFrame when
         * the queued job executes. A setHost call made after construction but before the event
         * queue drains is therefore still picked up as the message owner.
         */
        public MessageShower(MsgWCNEmailSend parentPanel, MsgDACMessage message) {
            this.parentPanel = parentPanel;
            this.message = message;
        }

        /**
         * A message is owned by the internal frame only when there is a panel and it is hosted in
         * one. With a dialog host or no host yet, the owner passed is null.
         */
        public void run() {
            message.show(((parentPanel != null) && (parentPanel.parentInternalFrame != null)) ?
                    parentPanel.parentInternalFrame :
                    null);
        }
    }

    /*
     * Logger e localizzazione.
     */
    private static Log log = Log.getLog(MsgWCNEmailSend.class);
    /**
     * Every label, tooltip and window title in the panel is looked up through this localizer by
     * key, as are the message keys raised in the SagaException and MsgDACMessage calls.
     */
    private static LocLocalizator loc = new LocLocalizator("MsgWCNEmailSend");

    /**
     * MODE_CREATE is the only mode that keeps doSend true, so only there does the send button
     * actually call the send service.
     */
    public static final int MODE_CREATE = 0;
    /**
     * In edit mode the send button becomes an OK button: it validates and closes, and the caller
     * collects the result through getEmail.
     */
    public static final int MODE_EDIT = 1;
    /**
     * View mode makes every field read-only and shows reply, reply-to-all, forward and print
     * instead of send.
     */
    public static final int MODE_VIEW = 2;

    /*
     * Default values.
     */
    private int mode = MODE_CREATE;
    /**
     * refreshHeader and setEmail dereference params without a null test, and the constructor reads
     * params.isAsyncSend, so the params constructor needs a non-null instance; the other
     * constructors always create one.
     */
    private MsgEmailEditParameters params;
    /**
     * Holds the email last loaded by setEmail or rebuilt by the send click. getEmail may return it
     * unchanged, and reply, forward, print and the HTML option setters all read from it rather
     * than from the fields.
     */
    private MsgDACEmail email = null;
    /**
     * changed is raised by field listeners and by the account handler, and it also absorbs the
     * grid's dirty flag in isChanged. forceSync is raised by setEmail when it fills fields itself,
     * such as a default sender or account, so that getEmail rebuilds even when the user edited
     * nothing.
     */
    private boolean changed = false, forceSync = false;
    /**
     * Set by setCreateMode, setEditMode and setViewMode, which the constructor calls after
     * setEmail. Only setCreateMode sets it to true.
     */
    private boolean doSend = true;
    /**
     * Filled from the server result after a successful send; the cancel button sets it back to
     * null.
     */
    private String messageID = null;
    private Long emailMessageID = null;
    /**
     * Starts true and becomes false only after the send click has validated, optionally sent and
     * closed. A failed validation or send leaves it true.
     */
    private boolean canceled = true;
    /**
     * False in view mode, or when the selected account supplies its own address. refreshHeader
     * combines it with params.isSenderEnabled, so a later header refresh does not reopen the
     * sender field.
     */
    private boolean senderEditable = true;

    // title
    private String title = null;

    /*
     * Container.
     */
    private BsfFRMBaseInternalFrame parentInternalFrame = null;
    private JDialog parentDialog = null;

    /*
     * Display parameters.
     */
    private boolean htmlNavigationEnabled = false, htmlImagesEnabled = false, textLineWrapEnabled = false;
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout13 = new BorderLayout();
    private CtlWCNLabel lblAttachments = new CtlWCNLabel();
    private BorderLayout borderLayout12 = new BorderLayout();
    private JPanel pnlAccount = new JPanel();
    private CtlWCNLabel lblAccount = new CtlWCNLabel();
    /**
     * Holds the accounts chosen by setEmail. Its value-change handler overwrites sender and
     * reply-to and decides whether reply and forward are enabled.
     */
    private CtlWCNComboBox cbxAccount = new CtlWCNComboBox();

    private JToolBar toolbar = new JToolBar();

    /**
     * Its text is replaced per mode: send in create mode and OK in edit mode; it is hidden in view
     * mode.
     */
    private CtlWCNButton btnSend = new CtlWCNButton().applyToolbarIconAndTextStyle();
    private CtlWCNButton btnShowPECWrap = new CtlWCNButton().applyToolbarIconAndTextStyle();
    private CtlWCNButton btnPrint = new CtlWCNButton(BsfActions.PRINT).applyToolbarIconAndTextStyle();
    private CtlWCNButton btnReply = new CtlWCNButton().applyToolbarIconAndTextStyle();
    private CtlWCNButton btnReplyToAll = new CtlWCNButton().applyToolbarIconAndTextStyle();
    private CtlWCNButton btnForward = new CtlWCNButton().applyToolbarIconAndTextStyle();
    /**
     * Text becomes the close label in view mode. Clicking it clears messageID and closes through
     * closeHost, which can ask for confirmation when content changed.
     */
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);

    private JPanel pnlMessage = new JPanel();
    private JPanel pnlHeaderInternal = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlSender = new JPanel();
    private JPanel pnlRecipient = new JPanel();
    private JPanel pnlSubject = new JPanel();
    private CtlWCNLabel lblSender = new CtlWCNLabel();
    private CtlWCNTextBox edtSender = new CtlWCNTextBox();
    private CtlWCNLabel lblRecipient = new CtlWCNLabel();
    private CtlWCNLabel lblSubject = new CtlWCNLabel();
    private CtlWCNTextBox edtRecipient = new CtlWCNTextBox();
    private CtlWCNTextBox edtSubject = new CtlWCNTextBox();
    private JPanel pnlText = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private CtlWCNLabel lblText = new CtlWCNLabel();
    private JPanel pnlPlainTextMessage = new JPanel();
    private JPanel pnlHTMLMessage = new JPanel();
    private JToolBar textToolbar = new JToolBar();
    private JToolBar htmlToolbar = new JToolBar();
    private CtlWCNButton btnHTMLOptions = new CtlWCNButton();
    private CtlWCNButton btnTextOptions = new CtlWCNButton();
    private JScrollPane scrText = new JScrollPane();
    private JTextArea edtText = new JTextArea();
    private JPanel pnlMessageHost = new JPanel();
    /**
     * Shows the sanitized HTML body. Its built-in toolbar is hidden by the constructor, and the
     * options button beside it toggles link navigation and images.
     */
    private CtlWCNWebBrowser html = new CtlWCNWebBrowser();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout5 = new BorderLayout();
    private BorderLayout borderLayout6 = new BorderLayout();
    /**
     * Vertical split with the message above and the attachment grid below. A divider location of
     * 1.0 collapses the attachments, 0.8 shows them; btnAttachments_actionPerformed toggles
     * between these states.
     */
    private JSplitPane splitter = new JSplitPane();
    /**
     * Attachment grid restricted by init to files and three columns. Its dirty flag feeds
     * isChanged, and its rows become the attachments of the email built by getEmail.
     */
    private DocWCNDocumentiCollegati grdAttachments = new DocWCNDocumentiCollegati("East");
    private JPanel pnlAsync = new JPanel();
    private CtlWCNCheckBox chkAsync = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkErrorWarn = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkOkInfo = new CtlWCNCheckBox();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel pnlRecipientCC = new JPanel();
    private JPanel pnlRecipientBCC = new JPanel();
    private JPanel pnlReplyTo = new JPanel();
    private CtlWCNTextBox edtRecipientCC = new CtlWCNTextBox();
    private CtlWCNLabel lblRecipientCC = new CtlWCNLabel();
    private CtlWCNTextBox edtRecipientBCC = new CtlWCNTextBox();
    private CtlWCNLabel lblRecipientBCC = new CtlWCNLabel();
    private CtlWCNTextBox edtReplyTo = new CtlWCNTextBox();
    private CtlWCNLabel lblReplyTo = new CtlWCNLabel();
    private BorderLayout borderLayout8 = new BorderLayout();
    private BorderLayout borderLayout9 = new BorderLayout();
    private BorderLayout borderLayout10 = new BorderLayout();
    private CtlWCNCheckBox chkReadReceipt = new CtlWCNCheckBox();
    private JPanel pnlReadReceipt = new JPanel();
    private JPanel pnlAttachments = new JPanel();
    private BorderLayout borderLayout11 = new BorderLayout();
    /**
     * Icon-only button that expands or collapses the attachment part of the splitter rather than
     * adding files.
     */
    private CtlWCNButton btnAttachments =
        new CtlWCNButton(new CtlAction(null, MsgImages.paperClip_20, 'A', loc.get("btnAttachments_tip")),
                         2);
    private CtlWCNButton btnAddressBook =
        new CtlWCNButton(new CtlAction(loc.get("btnAddressBook"), MsgImages.addressBook_20, 'R',
                                       loc.get("btnAddressBook_tip")), 2);


    /**
     * Costruttore generico.<br>
     */
    public MsgWCNEmailSend() {
        // Empty create-mode panel: with no email, setEmail returns at once and the account list is
        // not loaded.
        this(MODE_CREATE);
    }

    /**
     * In caso di modifica e' possibile fornire l'oggetto email.<br>
     * @param email
     */
    public MsgWCNEmailSend(MsgDACEmail email) {
        // Even with an email supplied, this overload opens in create mode; the two-argument
        // overloads choose the mode.
        this(email, MODE_CREATE);
    }

    /**
     * Costruttore senza email. Permette di specificare la modalita' di esecuzione del pannello.
     * @param mode
     */
    public MsgWCNEmailSend(int mode) {
        this((MsgDACEmail)null, mode);
    }

    /**
     * Costruttore generico.
     * @param mode
     */
    public MsgWCNEmailSend(MsgDACEmail email, int mode) {
        // Wraps the email in a fresh parameters object, so every constructor chain ends in the
        // params constructor below.
        this(new MsgEmailEditParameters(email), mode);
    }

    /**
     * Costruttore con i parametri di editazione.
     * @param params
     */
    public MsgWCNEmailSend(MsgEmailEditParameters params, int mode) {
        // Both fields must be set before jbInit and init run, because init reads params to find
        // the protocol and the extra actions.
        this.params = params;
        this.mode = mode;

        // costruzione componenti.
        try {
            // jbInit lays out the standard toolbar first, so the protocol and repudiate buttons
            // that init adds appear after print. A failure is shown to the user, but construction
            // continues with a partly built panel.
            jbInit();
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
            Msg.show(this, ex);
        }

        // codice inizializzazione.
        edtText.setBackground(Color.WHITE);
        edtText.setWrapStyleWord(true);
        // Turns wrapping on through the setter so the text area is updated too; see the wrap flag
        // default above.
        setTextLineWrapEnabled(true);
        html.setToolbarVisible(false);

        // gestione parametri di configurazione.
        chkAsync.setSelected(params.isAsyncSend());

        // First refresh with empty fields; setEmail refreshes again once CC and BCC values are
        // known.
        refreshHeader();
        refreshAsync();

        // verifica se c'e' l'email passata. in tal caso inizializza la lista con i campi.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                splitter.setDividerLocation(1.0d);
            }
        });
        try {
            // Load must come before the mode setter, because setViewMode and setEditMode adjust
            // widgets that setEmail has just filled. A load error is shown with no owner and the
            // mode setter is skipped.
            setEmail(params.getEmail(), mode);
            if (mode == MODE_EDIT)
                setEditMode();
            else if (mode == MODE_VIEW)
                setViewMode();
            else
                setCreateMode();
        } catch (SagaException exc) {
            exc.show(null);
        }
    }

    /*
     * Calcola il titolo della finestra.
     */
    private void computeTitle() {
        // Reset first so a second setHost call recomputes from the current mode and parameters.
        title = null;
        if (mode == MODE_EDIT)
            title = loc.getResourceByKey("windowTitleEdit");
        else if (mode == MODE_VIEW)
            title = loc.getResourceByKey("windowTitleView");
        else
            title = loc.getResourceByKey("windowTitleSend");

        if ((params != null) && (params.getWindowTitle() != null))
            title = params.getWindowTitle();
    }

    /**
     * Set host frame.<br>
     * @param parentFrame
     */
    public void setHost(BsfFRMBaseInternalFrame parentFrame) {
        // The title is computed here rather than in the constructor so that a window title set on
        // params after construction is still used.
        computeTitle();
        this.parentInternalFrame = parentFrame;
        // JInternalFrame fires internalFrameClosing before applying its default close operation,
        // so switching the operation here decides whether this close actually disposes the frame.
        this.parentInternalFrame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                this_internalFrameClosing(e);
            }
        });
        // Fixed initial host size; the panel's own 949x549 size from jbInit is not applied to the
        // host.
        this.parentInternalFrame.setSize(500, 400);
        this.parentInternalFrame.setTitle(title);
    }

    /**
     * Use a dialog as parent.
     * @param parentDialog
     */
    public void setHost(JDialog parentDialog) {
        computeTitle();
        this.parentDialog = parentDialog;
        // Same technique as the internal frame: JDialog notifies window listeners before honouring
        // the default close operation.
        this.parentDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        this.parentDialog.setSize(500, 400);
        this.parentDialog.setTitle(title);
    }

    /**
     * Simulate a host closing request. Hiding JDialog if a dialog is assigned, or closing the internal frame from
     * its parent window if internal frame is used as host.<br>
     */
    public void closeHost() {
        // The internal frame path runs the closing listener, and therefore canClose. The dialog
        // path hides directly without firing windowClosing, so no confirmation is asked there.
        if (this.parentInternalFrame != null) {
            this.parentInternalFrame.doDefaultCloseAction();
        } else if (parentDialog != null) {
            parentDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            parentDialog.hide();
        }
    }

    /*
     * Inizializza la griglia degli allegati e le azioni di protocollazione.
     */
    private void init() {
        // solo file nella griglia allegati.
        grdAttachments.setFilesOnly(true);

        // params is tested here, although the constructor has already dereferenced it before init
        // returns.
        if (params != null) {
            // estrazione dell'elemento protocollo in maniera gestita.
            ProDACProtocollo prot = params.getProtocolloToLink();
            // A proxy protocol carries only its key, so the full record is read to reach its
            // document element. If the read fails, the error is shown and the proxy is kept, which
            // may then yield no document element.
            if (CdtUtils.isProxy(prot)) {
                try {
                    prot =
                            ProService.getBLG().readProtocollo(AutCFGClientSession.getUserSession(),
                                                                                 prot.getPkid());
                } catch (RemoteException re) {
                    MsgUtils.toSagaException(re).show(getParentInternalFrame());
                } catch (SagaException ex) {
                    ex.show(getParentInternalFrame());
                }
            }
            // When the protocol has a document element, the grid lists that element's documents
            // instead of starting empty.
            final DocDACDocumenti elementoDoc = (prot != null) ? prot.getElementoDocumentale() : null;

            // se c'e' l'elemento documentale, usa il suo contenuto per inizializzare la griglia dei documenti.
            if (elementoDoc != null)
                grdAttachments.setModelDataSourceProvider(elementoDoc);

            // se abbiamo specificato le azioni protocolla/ripudia.
            if ((params.getProtocollaAction() != null) || (params.getRipudiaAction() != null))
                toolbar.addSeparator();

            // se abbiamo specificato l'azione di protocollazione.
            if (params.getProtocollaAction() != null) {
                CtlWCNButton btnProtocolla = new CtlWCNButton().applyToolbarIconAndTextStyle();
                btnProtocolla.setText(params.getProtocollaAction().toString());
                btnProtocolla.setToolTipText(params.getProtocollaAction().toString());
                btnProtocolla.setIcon(params.getProtocollaAction().getIcon());
                btnProtocolla.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            BsfFRMBaseInternalFrame parent = getParentInternalFrame();
                            // Both extra actions need an internal frame found among the panel's
                            // ancestors; in a dialog host the click only shows the
                            // feature-not-accessible message.
                            if (parent == null)
                                throw new SagaException(MsgWCNEmailSend.class, "featureNotAccessibleInJDialog");
                            // A true result from the action closes the host. In an internal frame
                            // this goes through canClose, so unsaved edits can still stop the
                            // close.
                            if (params.getProtocollaAction().run(parent))
                                closeHost();
                        } catch (SagaException exc) {
                            exc.show(getParentInternalFrame());
                        }
                    }
                });
                toolbar.add(btnProtocolla);
            }

            // pulsante ripudia
            if (params.getRipudiaAction() != null) {
                CtlWCNButton btnRipudia = new CtlWCNButton().applyToolbarIconAndTextStyle();
                btnRipudia.setText(params.getRipudiaAction().toString());
                btnRipudia.setToolTipText(params.getRipudiaAction().toString());
                btnRipudia.setIcon(params.getRipudiaAction().getIcon());
                btnRipudia.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            BsfFRMBaseInternalFrame parent = getParentInternalFrame();
                            if (parent == null)
                                throw new SagaException(MsgWCNEmailSend.class, "featureNotAccessibleInJDialog");
                            // Same contract as the protocol button: the host closes only when the
                            // action reports true.
                            if (params.getRipudiaAction().run(parent))
                                closeHost();
                        } catch (SagaException exc) {
                            exc.show(getParentInternalFrame());
                        }
                    }
                });
                toolbar.add(btnRipudia);
            }
        }

        // disabilitazione modalita' aggiuntive nella griglia.
        grdAttachments.setEmailSendEnabled(false);
        grdAttachments.setDocumentMetadataEnabled(false);
        grdAttachments.setDocumentPermissionsEnabled(false);
        grdAttachments.setRepDocumentsUpdateEnabled(false);
        grdAttachments.setListaFirmaEnabled(false);

        // definizione colonne nella griglia
        CtlGridColumnDescriptor[] columns =
            new CtlGridColumnDescriptor[] {DocWCNDocumentiCollegati.COLUMN_DOC_ICON,
                                           DocWCNDocumentiCollegati.getColumnDescriptor(DocWCNDocumentiCollegati.Columns.DOC_NAME),
                                           DocWCNDocumentiCollegati.getColumnDescriptor(DocWCNDocumentiCollegati.Columns.SIZE)};
        grdAttachments.setColumnDescriptors(columns);
        // aggiornamento delle colonne
        grdAttachments.refreshColumns();
    }

    //Component initialization.
    public void jbInit() throws Exception {
        // The top empty border of 20 pixels pushes the label down beside the grid rather than
        // leaving it at the very top.
        lblAttachments.setText(loc.get("lblAttachments"));
        lblAttachments.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblAttachments.setForeground(Color.darkGray);
        lblAttachments.setPreferredSize(new Dimension(100, 24));
        lblAttachments.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAttachments.setVerticalAlignment(SwingConstants.TOP);
        lblAttachments.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        btnHTMLOptions.setIcon(CmnImages.Ingranaggi);
        btnHTMLOptions.setToolTipText(loc.get("btnHTMLOptionsTooltip"));
        btnHTMLOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnHTMLOptions_actionPerformed(e);
            }
        });
        btnTextOptions.setIcon(CmnImages.Ingranaggi);
        btnTextOptions.setToolTipText(loc.get("btnTextOptionsTooltip"));
        btnTextOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnTextOptions_actionPerformed(e);
            }
        });
        // Borrows a text box border so the HTML view is framed like the other input fields.
        html.setBorder(new CtlWCNTextBox().getBorder());
        this.setLayout(borderLayout3);
        this.setSize(new Dimension(949, 549));
        pnlHeader.setLayout(borderLayout14);
        pnlHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlHeaderToolbar.setOrientation(SwingConstants.VERTICAL);
        pnlHeaderToolbar.setMaximumSize(new Dimension(25, 26));
        pnlHeaderToolbar.setMinimumSize(new Dimension(25, 26));
        pnlHeaderToolbar.setPreferredSize(new Dimension(25, 26));
        pnlHeaderToolbar.setFloatable(false);
        pnlAttachments.setLayout(borderLayout13);
        pnlAttachments.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        pnlAttachments.add(grdAttachments, BorderLayout.CENTER);
        pnlAttachments.add(lblAttachments, BorderLayout.WEST);
        // Resize weight 0.6 gives the message 60 percent of any extra height; one-touch arrows let
        // the user collapse either side.
        splitter.setDividerSize(10);
        splitter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        splitter.setOneTouchExpandable(true);
        splitter.setResizeWeight(0.6d);
        splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitter.setTopComponent(pnlMessage);
        splitter.setBottomComponent(pnlAttachments);
        pnlAsync.setLayout(xYLayout1);
        chkAsync.setText(loc.get("chkAsync"));
        chkAsync.setToolTipText(loc.get("chkAsyncTooltip"));
        chkAsync.setHorizontalTextPosition(SwingConstants.LEADING);
        chkAsync.setHorizontalAlignment(SwingConstants.TRAILING);
        chkAsync.setFocusable(false);
        chkAsync.setPreferredSize(new Dimension(92, 23));
        chkAsync.setIconTextGap(7);
        chkAsync.setBounds(new Rectangle(0, 0, 123, 20));
        // The action event refreshes the sub-options, while the value-change listener below marks
        // the content as changed like any other field.
        chkAsync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chkAsync_actionPerformed(e);
            }
        });
        chkAsync.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        chkErrorWarn.setText(loc.get("chkErrorWarn"));
        chkErrorWarn.setToolTipText(loc.get("chkErrorWarnTooltip"));
        chkErrorWarn.setFocusable(false);
        chkErrorWarn.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        chkOkInfo.setText(loc.get("chkOkInfo"));
        chkOkInfo.setToolTipText(loc.get("chkOkInfoTooltip"));
        chkOkInfo.setFocusable(false);
        chkOkInfo.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        pnlRecipientCC.setLayout(borderLayout9);
        pnlRecipientBCC.setLayout(borderLayout10);
        pnlReplyTo.setLayout(borderLayout8);
        // All header fields share edtSender_valueChanged, which only raises the changed flag, so
        // any edit counts as a modification.
        edtRecipientCC.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        lblRecipientCC.setText(loc.getResourceByKey("lblRecipientCC"));
        lblRecipientCC.setPreferredSize(new Dimension(100, 14));
        lblRecipientCC.setHorizontalAlignment(SwingConstants.RIGHT);
        edtRecipientBCC.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        lblRecipientBCC.setText(loc.getResourceByKey("lblRecipientBCC"));
        lblRecipientBCC.setPreferredSize(new Dimension(100, 14));
        lblRecipientBCC.setHorizontalAlignment(SwingConstants.RIGHT);
        edtReplyTo.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        lblReplyTo.setText(loc.getResourceByKey("lblReplyTo"));
        lblReplyTo.setPreferredSize(new Dimension(100, 14));
        lblReplyTo.setHorizontalAlignment(SwingConstants.RIGHT);
        borderLayout8.setHgap(5);
        borderLayout9.setHgap(5);
        borderLayout10.setHgap(5);
        chkReadReceipt.setText(loc.get("chkReadReceipt"));
        chkReadReceipt.setToolTipText(loc.get("chkReadReceiptTooltip"));
        chkReadReceipt.setFocusable(false);
        chkReadReceipt.setHorizontalAlignment(SwingConstants.RIGHT);
        chkReadReceipt.setHorizontalTextPosition(SwingConstants.LEADING);
        chkReadReceipt.setPreferredSize(new Dimension(123, 20));
        chkReadReceipt.setIconTextGap(5);
        // Read-receipt changes also count as modifications for the close confirmation and for
        // rebuilding in getEmail.
        chkReadReceipt.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        pnlReadReceipt.setLayout(borderLayout11);
        btnAttachments.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAttachments_actionPerformed(e);
            }
        });
        btnAddressBook.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAddressBook_actionPerformed(e);
            }
        });
        btnShowAll.setIcon(CmnImages.ViewDocument);
        btnShowAll.setToolTipText(loc.get("btnShowAllTooltip"));
        btnShowAll.setMargin(new Insets(2, 0, 2, 0));
        btnShowAll.setPreferredSize(new Dimension(25, 25));
        btnShowAll.setMaximumSize(new Dimension(25, 25));
        btnShowAll.setMinimumSize(new Dimension(25, 25));
        btnShowAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAll_actionPerformed(e);
            }
        });
        borderLayout13.setHgap(5);
        lblAccount.setText(loc.get("lblAccount"));
        lblAccount.setFont(FontRepository.Bold);
        lblAccount.setPreferredSize(new Dimension(100, 14));
        lblAccount.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAccount.setForeground(Color.darkGray);
        // Changing the account rewrites sender and reply-to and recomputes reply and forward
        // permissions.
        cbxAccount.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                cbxAccount_valueChanged(e);
            }
        });
        pnlAccount.setLayout(borderLayout12);
        pnlAccount.setPreferredSize(new Dimension(134, 20));
        borderLayout12.setHgap(5);
        toolbar.setFloatable(false);
        btnSend.setIcon(CmnImages.Ok);
        // The text is set only if the button came out of its constructor without one;
        // setCreateMode and setEditMode overwrite it later anyway.
        if (btnSend.getText() == null)
            btnSend.setText(loc.getResourceByKey("btnSend"));
        btnSend.setPreferredSize(new Dimension(70, 25));
        btnSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSend_actionPerformed(e);
            }
        });
        btnShowPECWrap.setIcon(MsgImages.mailClosedCertificate);
        btnShowPECWrap.setText(loc.get("btnShowPECWrap"));
        btnShowPECWrap.setPreferredSize(new Dimension(70, 25));
        btnShowPECWrap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowPECWrap_actionPerformed(e);
            }
        });
        // Clears the text inherited from the print action so the toolbar shows only the icon.
        btnPrint.setText(null);
        btnPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPrint_actionPerformed(e);
            }
        });
        btnReply.setIcon(MsgImages.mailReply);
        btnReply.setText(loc.get("btnReply"));
        btnReply.setPreferredSize(new Dimension(70, 25));
        btnReply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnReply_actionPerformed(e);
            }
        });
        btnReplyToAll.setIcon(MsgImages.mailReplyAll);
        btnReplyToAll.setText(loc.get("btnReplyToAll"));
        btnReplyToAll.setPreferredSize(new Dimension(70, 25));
        btnReplyToAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnReplyToAll_actionPerformed(e);
            }
        });
        btnForward.setIcon(MsgImages.mailForward);
        btnForward.setText(loc.get("btnForward"));
        btnForward.setPreferredSize(new Dimension(70, 25));
        btnForward.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnForward_actionPerformed(e);
            }
        });
        btnCancel.setIcon(CmnImages.Cancel);
        btnCancel.setText(loc.getResourceByKey("btnCancel"));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        pnlMessage.setLayout(borderLayout1);
        pnlHeaderInternal.setLayout(gridBagLayout1);
        pnlSender.setLayout(borderLayout4);
        pnlRecipient.setLayout(borderLayout5);
        pnlSubject.setLayout(borderLayout6);
        lblSender.setFont(FontRepository.Bold);
        lblSender.setForeground(Color.darkGray);
        lblSender.setText(loc.getResourceByKey("lblSender"));
        lblSender.setPreferredSize(new Dimension(100, 14));
        lblSender.setHorizontalAlignment(
                    SwingConstants.RIGHT);
        edtSender.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        lblRecipient.setFont(FontRepository.Bold);
        lblRecipient.setText(loc.getResourceByKey("lblRecipient"));
        lblRecipient.setForeground(Color.darkGray);
        lblRecipient.setSize(new Dimension(80, 20));
        lblRecipient.setPreferredSize(new Dimension(100, 14));
        lblRecipient.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSubject.setFont(FontRepository.Bold);
        lblSubject.setText(loc.getResourceByKey("lblSubject"));
        lblSubject.setForeground(Color.darkGray);
        lblSubject.setPreferredSize(new Dimension(100, 14));
        lblSubject.setHorizontalAlignment(SwingConstants.RIGHT);
        lblSubject.setSize(new Dimension(100, 20));
        edtRecipient.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        edtSubject.addValueChangedListener(new it.saga.library.controls.ValueChangedListener() {
            public void valueChanged(it.saga.library.controls.ValueChangedEvent e) {
                edtSender_valueChanged(e);
            }
        });
        pnlText.setLayout(borderLayout2);
        pnlText.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
        borderLayout2.setHgap(5);
        lblText.setFont(FontRepository.Bold);
        lblText.setText(loc.getResourceByKey("lblText"));
        lblText.setForeground(Color.darkGray);
        lblText.setPreferredSize(new Dimension(100, 14));
        lblText.setHorizontalAlignment(SwingConstants.RIGHT);
        lblText.setVerticalAlignment(SwingConstants.TOP);
        // The plain JTextArea has no value-change event, so typed keys are used to detect body
        // edits.
        edtText.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                edtText_keyTyped(e);
            }
        });
        borderLayout4.setHgap(5);
        borderLayout5.setHgap(5);
        borderLayout6.setHgap(5);
        // Order of the standard toolbar: send, cancel, reply group, then address book, wrapped
        // message and attachment toggle, then print. Protocol buttons from init come after these.
        toolbar.add(btnSend, null);
        toolbar.add(btnCancel, null);
        toolbar.add(btnReply, null);
        toolbar.add(btnReplyToAll, null);
        toolbar.add(btnForward, null);
        toolbar.addSeparator();
        toolbar.add(btnAddressBook, null);
        toolbar.add(btnShowPECWrap, null);
        toolbar.add(btnAttachments, null);
        toolbar.addSeparator();
        toolbar.add(btnPrint, null);
        this.add(toolbar, BorderLayout.NORTH);
        pnlSender.add(lblSender, BorderLayout.WEST);
        pnlSender.add(edtSender, BorderLayout.CENTER);
        pnlAsync.add(chkAsync, new XYConstraints(0, 0, 123, 20));
        pnlAsync.add(chkOkInfo, new XYConstraints(130, 0, 100, 20));
        pnlAsync.add(chkErrorWarn, new XYConstraints(235, 0, 120, 20));
        pnlAccount.add(lblAccount, BorderLayout.WEST);
        pnlAccount.add(cbxAccount, BorderLayout.CENTER);
        pnlRecipient.add(lblRecipient, BorderLayout.WEST);
        pnlRecipient.add(edtRecipient, BorderLayout.CENTER);
        pnlSubject.add(lblSubject, BorderLayout.WEST);
        pnlSubject.add(edtSubject, BorderLayout.CENTER);
        pnlRecipientCC.add(edtRecipientCC, BorderLayout.CENTER);
        pnlRecipientCC.add(lblRecipientCC, BorderLayout.WEST);
        pnlRecipientBCC.add(edtRecipientBCC, BorderLayout.CENTER);
        pnlRecipientBCC.add(lblRecipientBCC, BorderLayout.WEST);
        pnlReadReceipt.add(chkReadReceipt, BorderLayout.WEST);
        pnlReplyTo.add(edtReplyTo, BorderLayout.CENTER);
        pnlReplyTo.add(lblReplyTo, BorderLayout.WEST);
    // Header rows are stacked at grid y 0 to 8: async options, account, sender, reply-to,
    // recipient, CC, BCC, read receipt and subject. Only the last row gets a bottom inset.
    pnlHeaderInternal.add(pnlAsync,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlAccount,
                          new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlSender,
                          new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlReplyTo,
                          new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlRecipient,
                          new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlRecipientCC,
                          new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlRecipientBCC,
                          new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlReadReceipt,
                          new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
    pnlHeaderInternal.add(pnlSubject,
                          new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
        pnlText.add(lblText, BorderLayout.WEST);
        // The plain-text panel is hosted initially; setEmail swaps in the HTML panel when the body
        // is detected as HTML.
        scrText.getViewport().add(edtText, null);
        pnlPlainTextMessage.setLayout(new BorderLayout());
        pnlPlainTextMessage.add(scrText, BorderLayout.CENTER);
        pnlPlainTextMessage.add(textToolbar, BorderLayout.EAST);
        pnlMessageHost.setLayout(new BorderLayout());
        pnlMessageHost.add(pnlPlainTextMessage, BorderLayout.CENTER);
        pnlHTMLMessage.setLayout(new BorderLayout());
        pnlHTMLMessage.add(html, BorderLayout.CENTER);
        pnlHTMLMessage.add(htmlToolbar, BorderLayout.EAST);
        textToolbar.add(btnTextOptions);
        textToolbar.setFloatable(false);
        textToolbar.setOrientation(SwingConstants.VERTICAL);
        htmlToolbar.add(btnHTMLOptions);
        htmlToolbar.setFloatable(false);
        htmlToolbar.setOrientation(SwingConstants.VERTICAL);
        pnlText.add(pnlMessageHost, BorderLayout.CENTER);
        pnlMessage.add(pnlText, BorderLayout.CENTER);
        pnlHeader.add(pnlHeaderInternal, BorderLayout.CENTER);
        pnlHeaderToolbar.add(btnShowAll, null);
        pnlHeader.add(pnlHeaderToolbar, BorderLayout.EAST);
        pnlMessage.add(pnlHeader, BorderLayout.NORTH);
        // A zero minimum size lets the splitter divider move all the way down and hide the grid
        // completely.
        grdAttachments.setMinimumSize(new Dimension(0, 0));
        // Monospaced text matches the fixed 80-column wrapping used when replying, forwarding and
        // printing.
        edtText.setFont(FontRepository.MonospacedPlain);
        this.add(splitter, BorderLayout.CENTER);
    }

    /**
     * Ritorna <code>true</code> se il contenuto del pannello e' stato modificato.
     * @return
     */
    private boolean isChanged() {
        // Sticky OR: once the grid has been dirty the panel stays changed until resetChanged, even
        // if the grid is later cleaned another way.
        changed |= grdAttachments.getGrid().isDirty();
        return changed;
    }

    /**
     * Reset del modified.
     */
    private void resetChanged() {
        // Both flags are cleared together, otherwise the grid's dirty flag would raise changed
        // again at the next isChanged call.
        changed = false;
        grdAttachments.getGrid().resetDirty();
    }


    /**
     * Richiesta di invio messaggio:
     * 	- ritornare l'oggetto per l'invio
     *  - chiudere la finestra
     * @param e
     */
    private void btnSend_actionPerformed(ActionEvent e) {
        // Commits and validates the field that has focus first; if that field rejects its value,
        // the click does nothing.
        boolean ok = BsfUtils.validateFocusOwner();
        if (!ok)
            return;
        try {
            try {
                // verifica se cambiato da ultima volta:
                if ((isChanged()) || (forceSync))
                    this.email = getEmail();
                // verifica di validita' dell'email.
                MsgDACContainer errors =
                    MsgUtils.getEmailSendBLG().validateEmail(params.getValidateEmailParameters().setEmail(this.email));
                if (errors.existsNewWarningOrError()) {
                    errors.show(parentInternalFrame, new MsgACTOk());
                    return;
                }
                // invio.
                if (this.doSend) {
                    // Only create mode sends. In edit mode the validated email is left in
                    // this.email for the caller.
                    send(this.email);
                }
                // chiusura automatica.
                resetChanged();
                closeHost();
                canceled = false;
            } catch (RemoteException exc) {
                // Remote failures are wrapped so the outer handler shows them in the same way as
                // validation and send errors.
                throw new SagaException(exc);
            }
        } catch (SagaException exc) {
            exc.show(parentInternalFrame);
        }
    }

    private void showAttachment(RepDACDocument attachment) throws SagaException {
        // Only names ending exactly in lower-case .eml are opened as messages; their bytes are
        // decoded with the platform default charset and handed to showRFC822EMail. Other files use
        // the document's own show.
        if (attachment.getDocumentName().endsWith(".eml"))
            showRFC822EMail(new String(attachment.getContent()),
                            loc.get("attachmentNameForLocationDes", new LocParameter("name",
                                                                                    attachment.getDocumentName())));
        else
            attachment.show();
    }

    /**
     * Torna <code>true</code> se l'operazione e' stata annullata.
     * @return
     */
    public boolean isCanceled() {
        // True unless a send click completed, including closes via the cancel button or the window
        // controls.
        return canceled;
    }

    /**
     * Rifiuto di invio messaggio:
     * 	- chiudere la finestra.
     * @param e
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        // validazione del campo con il focus.
        boolean ok = BsfUtils.validateFocusOwner();
        if (!ok)
            return;
        // Clears any message id before closing; with an internal frame host, closeHost can still
        // stop the close through canClose.
        messageID = null;
        closeHost();
    }

    /**
     * Ritorna <code>true</code> se e' possibile chiudere la finestra senza perdere
     * modifiche effettuate. In caso il messaggio sia stato modificato e l'utente non confermi la chiusura, ritorna
     * <code>false</code>.
     */
    public boolean canClose() {
        // Only an explicit NO keeps the host open. Every other answer, or no change at all, lets
        // the close proceed.
        if (isChanged()) {
            MsgACTYesNo act = new MsgACTYesNo();
            MsgDACMessage msg =
                new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgWCNEmailSend.class, "contentChangedCloseAnyway");
            if (msg.show(parentInternalFrame, act).getValue() == MsgACTYesNo.NO) {
                return false;
            }
        }
        // Clears the flags so that a close that goes ahead does not trigger a second confirmation.
        resetChanged();
        return true;
    }

    private void this_internalFrameClosing(InternalFrameEvent e) {
        // Switches the frame's close operation per call, because the frame applies it right after
        // this listener returns.
        if (canClose())
            parentInternalFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        else
            parentInternalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private void this_windowClosing(WindowEvent e) {
        // Same decision for a dialog host, applied by JDialog after the listener returns.
        if (canClose())
            parentDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        else
            parentDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private void edtSender_valueChanged(ValueChangedEvent e) {
        // Shared by all header fields and checkboxes; it only marks the panel as changed and
        // stores no value.
        changed = true;
    }

    /**
     * Dealing with key strokes pressed on edtText instances; this will simulate a ValueChangedEvent
     * by keeping track of the changed value of edtText.
     * @param e
     */
    private void edtText_keyTyped(KeyEvent e) {
        // Keystrokes in a read-only text area, as in view mode, are not counted as changes.
        if (edtText.isEditable())
            changed = true;
    }

    /**
     * Main per test.
     * @param args
     */
    public static void main(String[] args) {
        // Runs the HTML detection on a fixed sample and prints the verdict; here the first tag is
        // a div, so it prints "is HTML!".
        String html =
            "<div class=\"xam_msg_class\">Ditta Esempio s.n.c.<br/>\n&nbsp;<br/>\n&nbsp;<br/></div>\n</div>";
        matchHTML(html);
    }

    private static void matchHTML(String html) {
        System.out.println("------------------------------------------------\n" + html);
        if (isHTML(html))
            System.out.println("is HTML!");
        else
            System.out.println("IS NOT HTML.");
    }

    /**
     * Scans tags from the start, taking the first whitespace-separated word inside each pair of
     * angle brackets, lower-cased, and returns true at the first one equal to a listed name. Only
     * tags beginning before index 10000 are examined. The word must match exactly: <BR> counts,
     * while <br/> (word br/) and </div> (word /div) do not. For "a < b > c", the word b is not
     * listed and no further "<" follows, so the result is false.
     */
    private static boolean isHTML(String html) {
        if (html == null)
            return false;
        int baseIdx = 0;
        while (baseIdx < html.length() && baseIdx < 10000) {
            int idx1 = html.indexOf("<", baseIdx);
            if (idx1 < 0)
                return false;
            int idx2 = html.indexOf(">", idx1);
            if (idx2 < 0)
                return false;
            String tag = html.substring(idx1 + 1, idx2);
            StringTokenizer tokenizer = new StringTokenizer(tag, " \r\n\t", false);
            String token = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
            if (token != null) {
                token = token.toLowerCase();
                boolean found =
                    "!doctype".equals(token) || "html".equals(token) || "title".equals(token) || "head".equals(token) ||
                    "style".equals(token) || "body".equals(token) || "br".equals(token) || "div".equals(token) ||
                    "table".equals(token) || "div".equals(token) || "a".equals(token) || "p".equals(token);
                if (found)
                    return true;
            }
            // Resumes after the closing bracket, so text between tags is skipped and each bracket
            // pair is tested once.
            baseIdx = idx2 + 1;
        }
        return false;
    }

    /**
     * Imposta l'email indicata.<br>
     * @param email email da visualizzare.
     * @param mode modalita' del pannello.
     */
    private void setEmail(MsgDACEmail email, int mode) throws SagaException {
        // email nulla cioe' non esistente.
        if (email == null)
            return;

        // Popolare l'email.
        this.email = email;
        // setValue fires the value-change listeners, which raise changed; that is why resetChanged
        // runs near the end of this method. Called again by the HTML option setters, this reloads
        // every field from the stored email.
        chkReadReceipt.setSelected(email.isRequestReadReceipt());
        edtSender.setValue(email.getSender());
        edtReplyTo.setValue(email.getReplyTo());
        edtRecipient.setValue(email.getRecipient());
        edtRecipientCC.setValue(email.getCCRecipient());
        edtRecipientBCC.setValue(email.getBCCRecipient());
        edtSubject.setValue(email.getSubject());
        String text = email.getText();
        // HTML bodies go to the browser panel; anything else, including null, goes to the text
        // area.
        if (isHTML(text)) {
            // estrai il testo.
            pnlMessageHost.removeAll();
            // The host panel holds exactly one view, so it is emptied before the chosen view is
            // added.
            pnlMessageHost.add(pnlHTMLMessage, BorderLayout.CENTER);
            // parsifica l'html, mantenendo solo elementi e attributi di formattazione,
            // e prova a rimuovere link e/o immagini.
            Whitelist whitelist = Whitelist.relaxed().addAttributes("a", "target").addAttributes(":all", "style");
            // Cleaner keeps only the relaxed set of tags and attributes, plus target on links and
            // style on every element; script and other unlisted elements are removed, leaving a
            // new document built from the cleaned body.
            Document htmlDoc = new Cleaner(whitelist).clean(Jsoup.parse(text));
            // rimuovi i link.
            Elements hrefs = htmlDoc.getElementsByAttribute("href");
            // Navigation off removes href so links are inert. Navigation on forces target=_blank
            // so a click opens a separate page instead of replacing the message view.
            for (int c = 0; c < hrefs.size(); c++) {
                Element href = hrefs.get(c);
                // navigazione disabilitata: rimuovi il link.
                if (!isHtmlNavigationEnabled())
                    href.removeAttr("href");
                else // navigazione abilitata: apri il link in un'altra pagina.
                    href.attributes().put("target", "_blank");
            }
            // Images are kept as elements, but their source is emptied, so nothing is fetched
            // while the option is off.
            if (!isHtmlImagesEnabled()) {
                // rimuovi le immagini.
                Elements imgs = htmlDoc.getElementsByTag("img");
                for (int c = 0; c < imgs.size(); c++) {
                    Element img = imgs.get(c);
                    img.attributes().put("src", "");
                }
            }
            // estrai di nuovo l'html modificato e visualizza.
            text = htmlDoc.outerHtml();
            // The serialized, cleaned document, not the original body, is what the browser
            // renders.
            html.loadContent(text);
        } else {
            pnlMessageHost.removeAll();
            pnlMessageHost.add(pnlPlainTextMessage, BorderLayout.CENTER);
            edtText.setText(text);
            // Moves the caret to the start so the text area shows the beginning of the message,
            // not its end.
            edtText.setCaretPosition(0);
        }
        // Runs again now that CC and BCC hold values, because a non-null CC or BCC value makes its
        // row visible even when hidden by default.
        refreshHeader();
        // Each attachment is wrapped in a grid row. resetDirty keeps loading from counting as a
        // user change, and the divider opens to 0.8 after the constructor's queued 1.0.
        if (email.getAttachments().length > 0) {
            ArrayList attachments = new ArrayList();
            for (int c = 0; c < email.getAttachments().length; c++) {
                attachments.add(new DocDACCollegatiDetails(email.getAttachments()[c]));
            }
            grdAttachments.getGrid().setRows(attachments);
            grdAttachments.getGrid().resetDirty();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    splitter.setDividerLocation(0.8d);
                }
            });
        } else
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Without attachments the divider stays at the bottom, hiding the empty grid.
                    splitter.setDividerLocation(1.0d);
                }
            });

        // Only in create mode do empty sender and reply-to fields fall back to the logged-in
        // user's address. forceSync is raised only if a value was actually filled in, so getEmail
        // then carries it.
        if (mode == MODE_CREATE) {
            // nella chiamata per creazione, se non c'e' mittente, usa quello dell'utente
            // e se non c'e' la replyTo usa quella dell'utente.
            if (clean(edtSender) == null) {
                // clean returns null only for a null or non-string value; a whitespace-only sender
                // yields an empty string, so this default is not applied to it.
                edtSender.setValue(AutCFGClientSession.getLogonUser().getEmail());
                if (clean(edtSender) != null)
                    forceSync = true;
            }
            if (clean(edtReplyTo) == null) {
                edtReplyTo.setValue(AutCFGClientSession.getLogonUser().getEmail());
                if (clean(edtReplyTo) != null)
                    forceSync = true;
            }
        }

        // carica la lista di accounts fra quelli specificati dall'oggetto "params"
        // e fra quelli dell'utente.
        // Azione 1: Carica l'account di default dall'oggetto params, dall'email
        // o quello di default.
        MsgDACEmailAccounts defaultAccount = params.getEmailAccount();
        // Default account priority: explicit params account, then the email's own account, then
        // the global default. Only the global fallback forces a sync, because it adds something
        // the email did not carry.
        if (defaultAccount == null)
            defaultAccount = email.getEmailAccount();
        if (defaultAccount == null) {
            defaultAccount = MsgEmailUtils.getDefaultEmailAccount();
            // forza la sincronizzazione se e' stato preso l'account di default.
            forceSync = true;
        }

        // Azione 2: Carica la lista di accounts utilizzabile.
        ArrayList availableAccountsList = new ArrayList();
        // Accounts from params and from the user's ACL are both added, with no duplicate removal
        // between the two sources.
        if (params.getEmailAccounts() != null)
            availableAccountsList.addAll(Arrays.asList(params.getEmailAccounts()));
        if ((params.isUseACLAccounts()))
            availableAccountsList.addAll(Arrays.asList(MsgEmailUtils.getEmailAccountsUscitaUtenteCorrente(params.getACLAccountsType(),
                                                                                                          params.getSendEnvironment())));
        // SPECIAL CASE: se non c'e' lista di accounts da fonte esterna (parametri, utente)
        // e c'e' l'account di default, mostrane uno solo.
        if ((availableAccountsList.isEmpty()) && (defaultAccount != null) && (!params.isUseACLAccounts()))
            availableAccountsList.add(defaultAccount);

        // From here on the array is used; it is never null, but it may be empty.
        MsgDACEmailAccounts[] availableAccounts =
            (MsgDACEmailAccounts[])availableAccountsList.toArray(new MsgDACEmailAccounts[availableAccountsList.size()]);


        // Verifica che l'insieme di accounts disponibili per l'utente e' vuoto.
        if (availableAccounts.length == 0) {
            // The error is queued on the event thread so it appears after construction, owned by
            // the host if setHost has run by then. Sending is disabled only in create mode.
            SwingUtilities.invokeLater(new MessageShower(this,
                                                         new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                                                                           MsgWCNEmailSend.class,
                                                                           "noSendAccountAvailableToUser")));
            if (this.mode == MODE_CREATE)
                btnSend.setEnabled(false);
        }

        // Controllo di default account: nel caso ci sia l'account di default, controllare la presenza
        // nella lista di accounts disponibile. Usa il primo elemento della lista, nel caso
        // in cui non sia presente.
        boolean defaultAccountFound = false;
        // Membership is tested with equals, so a default account that equals a listed one counts
        // as available.
        if ((defaultAccount != null) && (availableAccounts != null))
            for (int c = 0; c < availableAccounts.length; c++)
                if (defaultAccount.equals(availableAccounts[c])) {
                    defaultAccountFound = true;
                    break;
                }
        // An unavailable default falls back to the first listed account, and a sync is forced. The
        // user is warned only when the default came from params; for example, with params account
        // A and list [B, C], the warning names A and B is selected.
        if (!defaultAccountFound && (defaultAccount != null) && (availableAccounts.length > 0)) {
            // se l'account di default e' stato specificato esplicitamente, avvisa l'utente.
            if (params.getEmailAccount() != null)
                SwingUtilities.invokeLater(new MessageShower(this,
                                                             new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                                                                               MsgWCNEmailSend.class,
                                                                               "noDefaultAccountAvailableToUserSwitchingToFirstAvailable",
                                                                               new LocParameter("defaultAccountDes",
                                                                                                defaultAccount.getDes()))));

            defaultAccount = availableAccounts[0];
            // specifico di voler riallineare.
            forceSync = true;
        }

        // Caricamento controllo gestione account.
        if (availableAccounts.length > 0) {
            // Loading and selecting may or may not fire the change listener, so the handler is
            // called directly to update sender, reply-to and reply permissions in every case. This
            // replaces the sender defaulted earlier in create or edit mode.
            cbxAccount.setItems(availableAccounts, false);
            if (defaultAccount != null)
                cbxAccount.setSelectedItem(defaultAccount);
            cbxAccount_valueChanged(null);
        }
        // Clears the changes caused by filling the fields. In create mode, an email account that
        // differs from the chosen one is flagged again, so getEmail rebuilds with the new account.
        resetChanged();
        if ((this.mode == MODE_CREATE) && (email.getEmailAccount() != null) &&
            (!MsgUtils.equals(defaultAccount, email.getEmailAccount())))
            changed = true;
    }

    /*
     * Clean della textbox per evitare spazi da operatore.
     */
    private String clean(CtlWCNTextBox box) {
        // Returns null for a null box or a non-string value, otherwise the trimmed text; blank
        // input gives an empty string, not null.
        if (box == null)
            return null;
        if (!(box.getValue() instanceof String))
            return null;
        return box.getValue().trim();
    }

    /*
     * Clean della textbox per evitare spazi da operatore.
     */
    private String clean(JTextArea box) {
        // Same contract for the text area: the trimmed body, or null when there is no area.
        if (box == null)
            return null;
        if (!(box.getText() instanceof String))
            return null;
        return box.getText().trim();
    }

    /**
     * Ritorna l'account utilizzato.
     */
    public MsgDACEmailAccounts getEmailAccount() {
        // Current combo selection, or null when no accounts were loaded; same value as getAccount.
        return (MsgDACEmailAccounts)cbxAccount.getSelectedItem();
    }

    /**
     * Ritorna l'oggetto email.<br>
     * @return
     */
    public MsgDACEmail getEmail() {
        // With no changes and no forced sync, the parameters choose the result: the stored email,
        // or null. Any other result mode falls through and rebuilds from the fields.
        try {
            // in caso non ci siano cambiamenti, il risultato dipende dalla modalita' di editazione.
            if ((!isChanged()) && (!forceSync))
                switch (params.getEditResultMode()) {
                case MsgEmailEditParameters.EDITRESULTMODE_SAME_EMAIL_OBJECT_IF_NOT_MODIFIED:
                    return this.email;
                case MsgEmailEditParameters.EDITRESULTMODE_NULL_EMAIL_OBJECT_IF_NOT_MODIFIED:
                    return null;
                }

            // ricostruzione oggetto email.
            MsgDACEmail result =
                new MsgDACEmail(clean(edtSender), clean(edtRecipient), clean(edtSubject),
                                ((this.email != null) && isHTML(this.email.getText())) ? this.email.getText() :
                                clean(edtText));
            result.setRequestReadReceipt(chkReadReceipt.isSelected());
            result.setReplyTo(clean(edtReplyTo));
            result.setCCRecipient(clean(edtRecipientCC));
            result.setBCCRecipient(clean(edtRecipientBCC));
            result.setEmailAccount((MsgDACEmailAccounts)cbxAccount.getSelectedItem());
            // Attachments follow the grid's row order. With an empty grid they are left as the new
            // object's default rather than set explicitly.
            if (grdAttachments.getGrid().getRowCount() > 0) {
                RepDACDocument[] attachments = new RepDACDocument[grdAttachments.getGrid().getRowCount()];
                for (int c = 0; c < grdAttachments.getGrid().getRowCount(); c++) {
                    attachments[c] =
                            ((DocDACCollegatiDetails)grdAttachments.getGrid().getRows().get(c)).getRepDocument();
                }
                result.setAttachments(attachments);
            }
            return result;
        } catch (SagaException exc) {
            // Errors are shown with no owner and reported as a null result, which the send click
            // then passes on to validation.
            exc.show((BsfFRMBaseInternalFrame)null);
            return null;
        }
    }

    private void send(MsgDACEmail email) throws SagaException {
        try {
            try {
                // The wait cursor is reset in the finally block so a failed send does not leave
                // the host showing it.
                setWaitCursor(true);
                // invio del messaggio.
                MsgEmailSendResult sResult =
                    MsgUtils.getEmailSendBLG().send(AutCFGClientSession.getUserSession(),
                                               new MsgEmailSendParams(new MsgEmailSendParams.EmailInfo(email).setProtocolloToLink(params.getProtocolloToLink()).setElementoDocumentaleToLink(params.getElementoDocumentaleToLink())).setAsyncSend(chkAsync.isSelected()).setAsyncOkMessage(chkOkInfo.isSelected()).setAsyncErrorMessage(chkErrorWarn.isSelected()).setPreferredEmailAccount((MsgDACEmailAccounts)cbxAccount.getSelectedItem()));
                // Both ids are kept for callers that query them after the panel closes.
                messageID = sResult.getMessageId();
                emailMessageID = sResult.getEmailMessageId();
            } finally {
                setWaitCursor(false);
            }
        } catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }

    /*
     * Set the wait cursor to indicate that the client is waiting to server response on lengthy job (as sending an
     * email).
     */
    private void setWaitCursor(boolean value) {
        // Prefers the frame's own wait cursor; a dialog host gets the standard AWT cursor; with no
        // host this does nothing.
        if (parentInternalFrame != null) {
            parentInternalFrame.setWaitCursor(value);
        } else if ((parentDialog != null)) {
            parentDialog.setCursor(Cursor.getPredefinedCursor((value) ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Ritorna l'id del messaggio dopo l'invio, in caso sia avvenuto normalmente. Altrimenti torna <code>null</code>.
     * @return
     */
    public String getMessageId() {
        // Null before any send, after cancel, or when the panel was in edit or view mode.
        return messageID;
    }

    public Long getEmailMessageId() {
        return emailMessageID;
    }

    /**
     * Set the panel as creating.<br>
     */
    public void setCreateMode() {
        // Create-mode toolbar: send and cancel only, with the send mnemonic on I.
        btnSend.setText(loc.getResourceByKey("btnSend"));
        btnSend.setMnemonic('I');
        btnCancel.setText(loc.getResourceByKey("btnCancel"));
        btnReply.setVisible(false);
        btnReplyToAll.setVisible(false);
        btnForward.setVisible(false);
        btnShowPECWrap.setVisible(false);
        btnPrint.setVisible(false);
        doSend = true;
    }

    /**
     * Set the panel as editing.<br>
     */
    public void setEditMode() {
        // Edit mode hides async options and turns send into OK with mnemonic O; doSend false makes
        // the click validate and close without sending.
        pnlAsync.setVisible(false);
        btnSend.setText(loc.getResourceByKey("btnOk"));
        btnSend.setMnemonic('O');
        btnReply.setVisible(false);
        btnReplyToAll.setVisible(false);
        btnForward.setVisible(false);
        btnPrint.setVisible(true);
        // The wrapped-message button appears only when parameters, original message and mode allow
        // it.
        refreshShowPECWrapButton();
        doSend = false;
    }

    /**
     * Imposta la modalita' di sola lettura agli elementi della pagina.<br>
     */
    public void setViewMode() {
        // bottone close
        btnCancel.setText(loc.getResourceByKey("btnClose"));
        // disabilita asincronicita'
        pnlAsync.setVisible(false);
        // email - send
        btnSend.setVisible(false);
        // email - reply
        btnReply.setVisible(true);
        // email - reply to all
        btnReplyToAll.setVisible(true);
        // email - forward
        btnForward.setVisible(true);
        // addressbook
        btnAddressBook.setVisible(false);
        // account.
        pnlAccount.setVisible(false);
        // set read-only to textboxes.
        edtSender.setReadOnly(true);
        // Recorded so refreshHeader keeps the sender read-only even if parameters enable it.
        this.senderEditable = false;
        // Other fields are set non-editable directly; the checkboxes and the grid are locked too,
        // so nothing in the view can be changed.
        edtReplyTo.setEditable(false);
        edtRecipient.setEditable(false);
        edtRecipientCC.setEditable(false);
        edtRecipientBCC.setEditable(false);
        chkReadReceipt.setEnabled(false);
        edtSubject.setEditable(false);
        edtText.setEditable(false);
        grdAttachments.getGrid().setEditable(false);
        chkAsync.setEnabled(false);
        chkReadReceipt.setEnabled(false);
        chkOkInfo.setEnabled(false);
        chkErrorWarn.setEnabled(false);
        btnPrint.setVisible(true);
        refreshShowPECWrapButton();
        // No send happens in view mode; the send button is also hidden.
        doSend = false;
    }

    private void chkAsync_actionPerformed(ActionEvent e) {
        refreshAsync();
    }

    private void refreshAsync() {
        // The sub-options are visible and ticked exactly when async is visible and ticked. Each
        // async click resets them to its own state: ticking async ticks both, unticking hides and
        // clears both.
        chkOkInfo.setVisible(chkAsync.isVisible() && chkAsync.isSelected());
        chkErrorWarn.setVisible(chkAsync.isVisible() && chkAsync.isSelected());
        chkOkInfo.setSelected(chkAsync.isVisible() && chkAsync.isSelected());
        chkErrorWarn.setSelected(chkAsync.isVisible() && chkAsync.isSelected());
    }

    private void refreshHeader() {
        // Optional rows follow the pattern available AND (visible by default OR show-all pressed).
        // For example, async options available but not visible by default appear only while the
        // show-all toggle is down.
        pnlAsync.setVisible(params.isAsyncOptionsAvailable() && (params.isAsyncOptionsVisible() || btnShowAll.isSelected()));
        pnlAccount.setVisible(params.isAccountAvailable());
        pnlSender.setVisible(params.isSenderAvailable());
        pnlReplyTo.setVisible(params.isReplyToAvailable() &&
                              (params.isReplyToVisible() || btnShowAll.isSelected()));
        pnlRecipient.setVisible(params.isRecipientAvailable());
        // CC and BCC also appear when their box holds any value, so prefilled addresses are never
        // hidden.
        pnlRecipientCC.setVisible(params.isRecipientCCAvailable() &&
                                  (params.isRecipientCCVisible() || btnShowAll.isSelected() ||
                                   edtRecipientCC.getValue() != null));
        pnlRecipientBCC.setVisible(params.isRecipientBCCAvailable() &&
                                   (params.isRecipientBCCVisible() || btnShowAll.isSelected() ||
                                    edtRecipientBCC.getValue() != null));
        // The read-receipt row is shown only in show-all mode, whatever the default-visibility
        // parameters say.
        pnlReadReceipt.setVisible(params.isReadReceiptAvailable() && btnShowAll.isSelected());
        pnlSubject.setVisible(params.isSubjectAvailable());
        pnlMessage.setVisible(params.isMessageAvailable());
        pnlAttachments.setVisible(params.isAttachmentsAvailable());
        cbxAccount.setReadOnly(!params.isAccountEnabled());
        // The sender stays read-only if either the parameters disable it or the account or view
        // mode has locked it.
        edtSender.setReadOnly(!params.isSenderEnabled() || !senderEditable);
        edtRecipient.setReadOnly(!params.isRecipientEnabled());
        edtRecipientCC.setReadOnly(!params.isRecipientCCEnabled());
        edtRecipientBCC.setReadOnly(!params.isRecipientBCCEnabled());
        edtReplyTo.setReadOnly(!params.isReplyToEnabled());
        edtSubject.setReadOnly(!params.isSubjectEnabled());
        edtText.setEnabled(params.isMessageEnabled());
        grdAttachments.setReadOnly(!params.isAttachmentsEnabled());
        // The address book is useful only if at least one recipient field is both available and
        // editable.
        btnAddressBook.setEnabled((params.isRecipientAvailable() && params.isRecipientEnabled()) ||
                                  (params.isRecipientCCAvailable() && params.isRecipientCCEnabled()) ||
                                  (params.isRecipientBCCAvailable() && params.isRecipientBCCEnabled()));
    }

    private void btnShowAll_actionPerformed(ActionEvent e) {
        refreshHeader();
    }

    private void cbxAccount_valueChanged(ValueChangedEvent e) {
        try {
            try {
                MsgDACEmailAccounts account = (MsgDACEmailAccounts)cbxAccount.getSelectedItem();
                // Set before the null test, so even clearing the selection counts as a change.
                changed = true;
                if (account == null)
                    return;
                // Sender / replyTo dall'account: solo in creazione o modifica.
                if (mode == MODE_CREATE || mode == MODE_EDIT) {
                    edtSender.setValue(account.getEmailAddress());
                    edtReplyTo.setValue(account.getEmailAddress());
                    senderEditable = (account.getEmailAddress() == null) || (account.getEmailAddress().trim().length() == 0);
                    edtSender.setReadOnly(!senderEditable);
                }
                // Verifica abilitazioni di invio.
                String[] perms = params.getSendEnvironment().getSuitableMsgPermissionsAsStringArray();
                UtrUserPermissionInACL[] sendPermissions = new UtrUserPermissionInACL[perms.length];
                for (int c = 0; c < perms.length; c++)
                    sendPermissions[c] = new UtrUserPermissionInACL("msg", perms[c]);
                sendPermissions =
                        UtrService.getBLG().userHasPermissionsInACL(AutCFGClientSession.getUserSession(),
                                                                sendPermissions, account.getIdAcl());
                boolean sendPermission = false;
                for (int c = 0; c < sendPermissions.length; c++)
                    if (sendPermissions[c].isPermissionGranted()) {
                        sendPermission = true;
                        break;
                    }
                // Abilitazione composizione nuovo.
                btnReply.setEnabled(sendPermission);
                btnReplyToAll.setEnabled(sendPermission);
                btnForward.setEnabled(sendPermission);
            } catch (RemoteException exc) {
                throw new SagaException(exc);
            }
        } catch (SagaException exc) {
            exc.show(getParentInternalFrame());
        }
    }

    /**
     * Espande o collassa il pannello degli allegati.
     * @param e
     */
    private void btnAttachments_actionPerformed(ActionEvent e) {
        if (log.isTraceEnabled())
            log.trace("divider location: " + splitter.getDividerLocation());
        if (log.isTraceEnabled())
            log.trace("last divider location: " + splitter.getLastDividerLocation());
        if (log.isTraceEnabled())
            log.trace("height: " + splitter.getHeight());
        // The split counts as collapsed when the divider sits at height minus divider size; for
        // example, height 500 with size 10 is collapsed at 490.
        if (splitter.getHeight() - splitter.getDividerSize() == splitter.getDividerLocation()) {
            if (log.isDebugEnabled())
                log.debug("collassato --> espando");
            // If the previous location equals the current one, there is nothing to restore, so 0.8
            // is used; otherwise the last location is brought back.
            boolean firstTime =
                splitter.getLastDividerLocation() == splitter.getDividerLocation();
            if (firstTime)
                splitter.setDividerLocation(0.8d);
            else
                splitter.setDividerLocation(splitter.getLastDividerLocation());
        } else {
            if (log.isDebugEnabled())
                log.debug("espanso --> collasso");
            // Collapsing records the current location as the last one, which the next expand
            // restores.
            splitter.setDividerLocation(1.0d);
        }
    }

    private void btnAddressBook_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);
            // Instazia in memoria il pannello della rubrica
            MsgAddressBookParams abp = new MsgAddressBookParams();
            // The address book offers only the recipient fields that are both available and
            // editable here.
            abp.setRecipientAvailable(params.isRecipientAvailable() && params.isRecipientEnabled());
            abp.setRecipientCCAvailable(params.isRecipientCCAvailable() && params.isRecipientCCEnabled());
            abp.setRecipientBCCAvailable(params.isRecipientBCCAvailable() && params.isRecipientBCCEnabled());
            MsgFRMAddressBook frm = new MsgFRMAddressBook(abp);
    
            // Modalizza la finestra della rubrica
            if (parentInternalFrame != null) {
                frm.centerOnFrame(parentInternalFrame);
                parentInternalFrame.openModal(frm);
                MsgAddressBookResult ret = frm.getResult();
        
                // A null result leaves the fields as they are. Otherwise picks are appended to
                // each field and the header is refreshed so CC and BCC rows with new values
                // appear.
                if (ret != null) {
                    edtRecipient.setString(appendRecipientAddresses(ret.getRecipients(), edtRecipient.getString()));
                    edtRecipientCC.setString(appendRecipientAddresses(ret.getCcRecipients(), edtRecipientCC.getString()));
                    edtRecipientBCC.setString(appendRecipientAddresses(ret.getBccRecipients(),
                                                                       edtRecipientBCC.getString()));
                    refreshHeader();
                }
            }
        } finally {
          setWaitCursor(false);
        }
    }

    /**
     * Appends each entry's address with description, separated by "; ". For example, null with A
     * and B gives "A; B", while "x" with A gives "x; A".
     */
    private String appendRecipientAddresses(List recipients, String str) {
        if (recipients != null && recipients.size() > 0) {
            for (int i = 0; i < recipients.size(); i++) {
                MsgAddressBookElement c = (MsgAddressBookElement)recipients.get(i);
                if (str == null)
                    str = "";
                else
                    str += "; ";
                str += c.getEmailAddressWithDescription();
            }
        }
        return str;
    }

    /*
     * Cerca il frame interno che contiene il pannello.
     */
    private BsfFRMBaseInternalFrame getParentInternalFrame() {
        // Walks the real component hierarchy instead of using the setHost field, so actions also
        // find a frame in which the panel was placed without setHost.
        for (Container cursor = this.getParent(); cursor != null; cursor = cursor.getParent()) {
          if (cursor instanceof BsfFRMBaseInternalFrame)
            return (BsfFRMBaseInternalFrame)cursor;
        }
        return null;
    }

    private void btnTextOptions_actionPerformed(ActionEvent e) {
        CtlPopupMenu popup = new CtlPopupMenu();
        JCheckBoxMenuItem chkTextLineWrapEnabled = new JCheckBoxMenuItem();
        chkTextLineWrapEnabled.setIcon(MsgImages.text);
        chkTextLineWrapEnabled.setFont(FontRepository.Plain);
        chkTextLineWrapEnabled.setText(loc.get("chkTextLineWrapEnabled"));
        chkTextLineWrapEnabled.setSelected(this.isTextLineWrapEnabled());
        popup.add(chkTextLineWrapEnabled);
        // The returned value is not used; the checkbox state read after the popup closes drives
        // the change.
        String result = (String)popup.popup();
        // Applies only when the user actually toggled the item; the setter also ignores unchanged
        // values.
        if (chkTextLineWrapEnabled.isSelected() != this.isTextLineWrapEnabled())
            setTextLineWrapEnabled(chkTextLineWrapEnabled.isSelected());
    }

    private void btnHTMLOptions_actionPerformed(ActionEvent e) {
        try {
            CtlPopupMenu popup = new CtlPopupMenu();
            JCheckBoxMenuItem chkHTMLNavigationEnabled = new JCheckBoxMenuItem();
            chkHTMLNavigationEnabled.setIcon(MsgImages.environmentNetwork);
            chkHTMLNavigationEnabled.setFont(FontRepository.Plain);
            chkHTMLNavigationEnabled.setText(loc.get("chkHTMLNavigationEnabled"));
            chkHTMLNavigationEnabled.setSelected(this.isHtmlNavigationEnabled());
            popup.add(chkHTMLNavigationEnabled);
            JCheckBoxMenuItem chkHTMLImagesEnabled = new JCheckBoxMenuItem();
            chkHTMLImagesEnabled.setIcon(WkfImages.eye);
            chkHTMLImagesEnabled.setFont(FontRepository.Plain);
            chkHTMLImagesEnabled.setText(loc.get("chkHTMLImagesEnabled"));
            chkHTMLImagesEnabled.setSelected(this.isHtmlImagesEnabled());
            popup.add(chkHTMLImagesEnabled);
            String result = (String)popup.popup();
            // Turning navigation or images on first shows a warning, then reloads through the
            // setter. Turning them off applies silently.
            if (chkHTMLNavigationEnabled.isSelected() != this.isHtmlNavigationEnabled()) {
                if (chkHTMLNavigationEnabled.isSelected())
                    new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgWCNEmailSend.class,
                                      "htmlNavigationEnabledWarning").show(getParentInternalFrame());
                setHtmlNavigationEnabled(chkHTMLNavigationEnabled.isSelected());
            }
            if (chkHTMLImagesEnabled.isSelected() != this.isHtmlImagesEnabled()) {
                if (chkHTMLImagesEnabled.isSelected())
                    new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgWCNEmailSend.class,
                                      "htmlImagesEnabledWarning").show(getParentInternalFrame());
                setHtmlImagesEnabled(chkHTMLImagesEnabled.isSelected());
            }
        } catch (SagaException exc) {
            exc.show(getParentInternalFrame());
        }

    }

    /**
     * Ritorna <code>true</code> se il line wrap per il testo semplice dell'email e' abilitato.
     * @return
     */
    public boolean isTextLineWrapEnabled() {
        return textLineWrapEnabled;
    }

    /**
     * Specifica se la view deve riorganizzare il contenuto del testo dell'email per adattarla alle dimensione della
     * view. Di default, e' abilitato.
     * @param textLineWrapEnabled
     */
    public void setTextLineWrapEnabled(boolean textLineWrapEnabled) {
        // Equal values return early, so the text area is touched only when the setting really
        // changes.
        if (this.textLineWrapEnabled == textLineWrapEnabled)
            return;
        this.textLineWrapEnabled = textLineWrapEnabled;
        edtText.setLineWrap(this.textLineWrapEnabled);

    }

    /**
     * Ritorna <code>true</code> se la navigazione in siti web esterni e' abilitata per l'HTML dell'email visualizzata.
     * @return
     */
    public boolean isHtmlNavigationEnabled() {
        return htmlNavigationEnabled;
    }

    /**
     * Abilita la navigazione su siti web esterni per l'HTML dell'email visualizzata.
     * @param htmlNavigationEnabled
     */
    public void setHtmlNavigationEnabled(boolean htmlNavigationEnabled) throws SagaException {
        // Rebuilding goes through setEmail, which repopulates every field from the stored email
        // and clears the changed flag; it does nothing when there is no stored email.
        if (this.htmlNavigationEnabled == htmlNavigationEnabled)
            return;
        this.htmlNavigationEnabled = htmlNavigationEnabled;
        setEmail(this.email, mode);
    }

    /**
     * Ritorna <code>true</code> se l'HTML dell'email visualizzata visualizza le immagini.
     * @return
     */
    public boolean isHtmlImagesEnabled() {
        return htmlImagesEnabled;
    }

    /**
     * Specifica se la visualizzazione delle immagini nell'email e' abilitata. Di default, e' disabilitata.
     * @param htmlImagesEnabled
     */
    public void setHtmlImagesEnabled(boolean htmlImagesEnabled) throws SagaException {
        // Same reload path as navigation: image sources are emptied or kept on the next setEmail
        // pass.
        if (this.htmlImagesEnabled == htmlImagesEnabled)
            return;
        this.htmlImagesEnabled = htmlImagesEnabled;
        setEmail(this.email, mode);
    }

    /*
     * Ritorna l'account selezionato.
     */
    private MsgDACEmailAccounts getAccount() {
        // Same as getEmailAccount; used internally by reply, forward and RFC822 viewing.
        return (MsgDACEmailAccounts)cbxAccount.getSelectedItem();
    }

    /**
     * Text is gathered depth-first from the parsed document, including the head that jsoup adds,
     * so title text is kept too.
     */
    private String extractTextFromHTML(String html) throws SagaException {
        StringBuffer output = new StringBuffer();
        java.util.List nodes = Jsoup.parse(html).childNodes();
        Iterator itr = nodes.iterator();
        while (itr.hasNext())
            extractTextFromNode((Node)itr.next(), output);
        return output.toString();
    }

    private void extractTextFromNode(Node node, StringBuffer output) throws SagaException {
        // Each non-blank text node is trimmed and followed by a blank line; for example,
        // <p>Hi</p><p> there </p> gives "Hi\n\nthere\n\n". Structure and inline spacing are lost.
        if (node instanceof TextNode) {
            String text = ((TextNode)node).text().trim();
            if (text.length() > 0)
                output.append(text + "\n\n");
        } else {
            java.util.List nodes = node.childNodes();
            Iterator itr = nodes.iterator();
            while (itr.hasNext())
                extractTextFromNode((Node)itr.next(), output);
        }
    }

    /**
     * Greedy word wrap: spaces and tabs are dropped, words are joined by single spaces, a newline
     * ends the current row, and a word longer than width is cut into width-sized pieces. With
     * width 5, "abcdefgh ij" gives rows abcde, fgh and ij.
     */
    private ArrayList reformatRows(String text, int width) {
        ArrayList rows = new ArrayList();
        ArrayList tokens = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(text, " \n\t", true);
        while (tokenizer.hasMoreElements()) {
            tokens.add(tokenizer.nextToken());
        }
        String row = "";
        while (tokens.isEmpty() == false) {
            String token = (String)tokens.remove(0);
            if (" ".equals(token) || "\t".equals(token)) {
                continue;
            } else if ("\n".equals(token)) {
                rows.add(row);
                row = "";
                continue;
            }
            // in caso l'oggetto token sia piu' largo della dimensione della finestra
            // devo tagliare subito il token, cioe' inserire i caratteri rimanenti
            // nella lista e ridefinire il token.
            if (token.length() > width) {
                // The rest of an overlong word is pushed back to the front of the queue, so it is
                // cut again on the next pass if still too long.
                tokens.add(0, token.substring(width));
                token = token.substring(0, width);
            }
            // ora fai il solito controllo.
            if (row.length() + token.length() + ((row.length() > 0) ? 1 : 0) > width) {
                rows.add(row);
                row = "";
            }
            row = row + (row.length() > 0 ? " " : "") + token;
        }
        if (row.length() > 0)
            rows.add(row);
        // riformatta le righe
        ArrayList result = new ArrayList();
        Iterator itr = rows.iterator();
        // Runs of empty rows are reduced to one, so the blank lines from extractTextFromNode
        // become single separators; a leading empty row is kept.
        boolean prevEmptyRow = false;
        while (itr.hasNext()) {
            String row1 = ((String)itr.next()).trim();
            // permettere al massimo una riga vuota consecutiva.
            if (row1.length() == 0) {
                if (prevEmptyRow)
                    continue;
                prevEmptyRow = true;
            } else
                prevEmptyRow = false;
            result.add(row1);
        }
        return result;
    }

    /**
     * Joins the wrapped rows with newlines and no trailing newline; an empty text gives an empty
     * string.
     */
    private String reformat(String text, int width) {
        ArrayList rows = reformatRows(text, width);
        String result = "";
        while (rows.isEmpty() == false)
            result += (result.length() > 0 ? "\n" : "") + rows.remove(0);
        return result;
    }

    /**
     * Apre una nuova mail in modalita' risposta o inoltro.<br>
     * @param reply
     */
    private void replyForward(boolean reply, boolean toAll) {
        // Works on a clone, so the shown email is unchanged. The new draft is opened in a separate
        // editor through editAndSend.
        try {
            if (this.email == null)
                return;
            MsgDACEmail newEmail = CmnUtils.cloneObj(this.email);
            // reset campi non prevedibili.
            if (reply) {
                // nel caso di "reply to", trattare come "reply to" i destinatari.
                String[] replys = newEmail.getReplyTos();
                // nel caso di fallimento, usa i senders.
                if ((replys == null) || (replys.length == 0))
                    replys = newEmail.getSenders();
                // imposta i recipients come le "replyTo" o i "sender" se "replyTo" e' vuoto o nullo.
                newEmail.setRecipients(replys);
            } else
                // in modalita' "forward" senza destinatario lascia che sia l'utente a sistemarlo.
                newEmail.setRecipients(null);
            // CC survives only for reply-to-all; BCC is always dropped, and sender and reply-to
            // come from the account selected in this panel.
            if (!toAll)
                newEmail.setCCRecipients(null);
            newEmail.setBCCRecipients(null);
            // mittente e replyTo presi dall'account selezionato.
            MsgDACEmailAccounts account = getAccount();
            String sender = (account != null ? account.getEmailAddress() : null);
            newEmail.setSender(sender);
            newEmail.setReplyTo(sender);

            // reset del subject.
            newEmail.setSubject((reply ? "Re: " : "Fwd: ") +
                                (newEmail.getSubject() != null ? newEmail.getSubject() : ""));

            // rimuovere gli attachments in modalita' di reply
            if (reply)
                newEmail.setAttachments(null);
            // reset del body.
            // nel caso di html estrai il testo e lascia quello.
            if (isHTML(newEmail.getText()))
                newEmail.setText(extractTextFromHTML(newEmail.getText()));
            // An empty body gets no header. A forward header lists the forwarding user, time,
            // sender, recipients, CC if any, the send date (or else the received date) and the
            // subject, all taken from the original. The body is then wrapped at 80 columns.
            if ((newEmail.getText() != null) && (newEmail.getText().length() > 0)) {
                String header = "";
                if (!reply) {
                    header += loc.get("forwardHeader",
                                      new LocParameter[] {
                                      new LocParameter("userDescription",
                                                       AutCFGClientSession.getLogonUser().getDescrizione()),
                                      new LocParameter("dateTime", CmnDateUtil.datetimeToString(new Date()))}) + "\n";
                    header += loc.get("forwardHeaderFrom", new LocParameter("sender", email.getSenders())) + "\n";
                    header += loc.get("forwardHeaderTo", new LocParameter("recipient", email.getRecipients())) + "\n";
                    if (email.getCCRecipients() != null && email.getCCRecipients().length > 0)
                        header += loc.get("forwardHeaderCC", new LocParameter("recipient", email.getCCRecipients())) +
                            "\n";
                    Date data = (email.getSendDate() != null) ? email.getSendDate() : email.getReceivedDate();
                    if (data != null)
                        header += loc.get("forwardHeaderDate",
                                          new LocParameter("dateTime", CmnDateUtil.datetimeToString(data))) + "\n";
                    header += loc.get("forwardHeaderSubject", new LocParameter("subject", email.getSubject())) + "\n";
                }
                header += "\n\n" + loc.get("forwardReplyHeaderOriMessage",
                                           new LocParameter("subject", email.getSubject())) + "\n";
                newEmail.setText(header + reformat(newEmail.getText(), 80));
            }
            // richiedi apertura pannello.
            MsgEmailUtils.editAndSend(getParentInternalFrame(), newEmail);
        } catch (SagaException exc) {
            exc.show(getParentInternalFrame());
        }
    }

    /**
     * Joins non-blank entries with ", "; for example, [" ", "a", null, "b"] gives "a, b", and null
     * gives an empty string.
     */
    private String formatStringArray(String[] arr) {
        StringBuffer result = new StringBuffer();
        if (arr != null)
            for (int c = 0; c < arr.length; c++) {
                if ((arr[c] == null) || (arr[c].trim().length() == 0))
                    continue;
                result.append(((result.length() > 0) ? ", " : "") + arr[c]);
            }
        return result.toString();
    }

    /**
     * Modalita' rispondi.<br>
     * @param e
     */
    private void btnReply_actionPerformed(ActionEvent e) {
        // Reply keeps no CC, drops attachments and addresses the reply-to or sender list.
        replyForward(true, false);
    }

    private void btnReplyToAll_actionPerformed(ActionEvent e) {
        replyForward(true, true);
    }

    private void btnForward_actionPerformed(ActionEvent e) {
        // Forward leaves the recipients empty and keeps the attachments.
        replyForward(false, false);
    }

    /*
     * Open a frame to display a RFC822 email from local content (from an attachment).
     */
    private void showRFC822EMail(String content, String locationDes) throws SagaException {
        // The server turns the raw message text into an email object, using the selected account,
        // and it opens read-only labelled with the given location.
        try {
            // crea l'elemento email per la visualizzazione.
            MsgDACEmail email =
                MsgUtils.getEmailBLG().getEmailMessage(AutCFGClientSession.getUserSession(),
                                                  new MsgGetEmailMessageParams(content,
                                                                               getAccount())).getEmailObject();
            // visualizza l'email aperta.
            MsgEmailUtils.view(getParentInternalFrame(),
                               new MsgEmailEditParameters(email).setLocationDes(locationDes));
        } catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }

    private void btnShowPECWrap_actionPerformed(ActionEvent e) {
        // The original message is fetched again through the email service and opened read-only
        // with the location returned by the server; the cursor is reset in the finally block.
        setWaitCursor(true);
        try {
            try {
                MsgGetEmailMessageResult result =
                    MsgUtils.getEmailBLG().getEmailMessage(AutCFGClientSession.getUserSession(),
                                                      new MsgGetEmailMessageParams(params.getOriginalMessage(),
                                                                                   false));
                MsgEmailUtils.view(getParentInternalFrame(),
                                   new MsgEmailEditParameters(result.getEmailObject()).setLocationDes(result.getLocationDes()));
            } catch (RemoteException exc) {
                throw new SagaException(exc);
            }
        } catch (SagaException exc) {
            exc.show(getParentInternalFrame());
        } finally {
            setWaitCursor(false);
        }
    }

    private void refreshShowPECWrapButton() {
        // Visible only when the email mode asks for unwrapping, an original message is present,
        // and the panel is not creating.
        btnShowPECWrap.setVisible((params != null) && (params.getEmailMode().isPECTransportUnwrap()) &&
                                  (params.getOriginalMessage() != null) && (mode != MODE_CREATE));
    }

    private void btnPrint_actionPerformed(ActionEvent e) {
        try {
            // Runs the msg.email report with header values as parameters and the body lines as a
            // local data list.
            RptReportEngine.execute(AutCFGClientSession.getUserSession(),
                                    new RptExecuteParams(getParentInternalFrame()).add(new RptExecuteReportLinkDescriptor("msg.email").setReportParameters(getReportParameters()).setExecution(getReportExecution())));
        } catch (SagaException exc) {
            exc.show(getParentInternalFrame());
        }
    }

    private RptDACReportParameters getReportParameters() {
        RptDACReportParameters result = new RptDACReportParameters();
        // The protocol reference is added only when the original message has been registered. A
        // proxy protocol is read in full first, and errors are shown while the other parameters
        // are still returned.
        if ((params != null) && (params.getOriginalMessage() != null)) {
            try {
                try {
                    MsgDACEmailMessages.Protocollazione protocollazione = params.getOriginalMessage().getProtocollazione();
                    if (protocollazione != null) {
                        ProDACProtocollo prot =
                            protocollazione.getProtocollo(AutCFGClientSession.getUserSession());
                        if (prot != null) {
                            if (CdtUtils.isProxy(prot))
                                prot =
                                        ProService.getBLG().read(AutCFGClientSession.getUserSession(),
                                                                                   new ProDACProtocollo(),
                                                                                   prot.getPkid());
                            result.put("reference", prot.desProtocolloAlbero());
                        }
                    }
                } catch (RemoteException exc) {
                    throw new SagaException(exc);
                }
            } catch (SagaException exc) {
                exc.show(getParentInternalFrame());
            }
        }
        // Header values come from the text boxes as currently shown, while the dates come from the
        // stored email.
        result.put("sender", edtSender.getString());
        result.put("recipient", edtRecipient.getString());
        result.put("recipientCC", edtRecipientCC.getString());
        result.put("recipientBCC", edtRecipientBCC.getString());
        result.put("folder", (params != null) ? params.getLocationDes() : null);
        result.put("sendDate", (email != null) ? email.getSendDate() : null);
        result.put("receiveDate", (email != null) ? email.getReceivedDate() : null);
        result.put("subject", edtSubject.getString());
        result.setFilled(true);
        return result;
    }

    /**
     * With no stored email, the execution carries no data list.
     */
    private RptDACReportExecution getReportExecution() throws SagaException {
        RptDACReportExecution result = new RptDACReportExecution();
        // se email nulla, ritorna senza dati.
        if (email == null)
            return result;
        // estrai il testo e riformattalo.
        String text = email.getText();
        if (text == null)
            text = "";
        if (isHTML(text)) {
            text = extractTextFromHTML(text);
            if (text == null)
                text = "";
        }
        ArrayList ds = reformatRows(text, 80);
        // se ci sono allegati, mettili nel report.
        if (grdAttachments.getGrid().getRowCount() > 0) {
            ds.add("");
            ds.add(loc.get("attachmentsTitleForPrinting"));
            for (int c = 0; c < grdAttachments.getGrid().getRowCount(); c++) {
                DocDACCollegatiDetails wr = (DocDACCollegatiDetails)grdAttachments.getGrid().getLoadedRow(c);
                ds.add(reformat(wr.getFileName() + " ( )", 80));
            }
        }
        result.setLocalDataList(ds);
        return result;
    }


}
