/*
 * Shows a modal dialog with a block of read-only detail text, usually a stack trace, and a toolbar
 * for closing it, trimming the trace, copying it, listing the applications linked to the exception
 * and showing version information. Each constructor ends in startup, which applies the decoration
 * style for the message type, builds the controls through jbInit, fills the text area, binds
 * Escape to close and centers the dialog. The exception passed in is kept only to enable and serve
 * the applications button. getGuiltyAppsText is public and static, so it can build the same
 * application list for other callers.
 */
package it.saga.library.messages;

import it.saga.library.check.version.ChkDACAppVersionInfo;
import it.saga.library.check.version.ChkVersionProxy;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class MsgFRMDetailsView
    extends JDialog
    implements ClipboardOwner {
    /**
     * Kept for btnShowApps_actionPerformed; when it is null, the applications button is disabled.
     */
    private Exception exception = null;
    private LocLocalizator loc = new LocLocalizator("MsgFRMDetailsView");
    private JToolBar pnlButtons = new JToolBar();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane scrDetails = new JScrollPane();
    private JTextArea txtDetails = new JTextArea();
    private CtlWCNButton btnOk = new CtlWCNButton();
    private CtlWCNButton btnVersioni = new CtlWCNButton();
    private CtlWCNButton btnCopyToClipboard = new CtlWCNButton();
    private CtlWCNButton btnShowApps = new CtlWCNButton();
    private CtlWCNButton btnCleanDetails = new CtlWCNButton();

    public MsgFRMDetailsView(String details) {
        this(null, details);
    }

    public MsgFRMDetailsView(Exception exc, String details) {
        // The fixed type value 1 is passed on without an owner frame.
        this( (JFrame)null, 1, exc, details);
    }

    public MsgFRMDetailsView(int msgType, String details) {
        this( (JFrame)null, msgType, null, details);
    }

    /**
     * This form passes no owner to the dialog; it only runs the shared setup.
     */
    public MsgFRMDetailsView(int msgType, Exception exception, String details) {
        startup(msgType, exception, details);
    }

    public MsgFRMDetailsView(JDialog owner, int msgType, Exception exception,
                             String details) {
        super(owner);
        startup(msgType, exception, details);
    }

    public MsgFRMDetailsView(JFrame owner, int msgType, Exception exception,
                             String details) {
        super(owner);
        startup(msgType, exception, details);
    }

    /**
     * Common initialization shared by all constructors.
     */
    private void startup(int msgType, Exception exception, String details) {
        // The frame decoration is removed so that the root pane can draw its own decoration
        // according to the message type; a type other than the three checked keeps the default
        // style.
        this.setUndecorated(true);
        if (msgType == MsgDACMessage.TYPE_ERROR) {
            this.getRootPane().setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
        if (msgType == MsgDACMessage.TYPE_WARNING) {
            this.getRootPane().setWindowDecorationStyle(JRootPane.WARNING_DIALOG);
        }
        if (msgType == MsgDACMessage.TYPE_INFORMATION) {
            this.getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);
        }

        try {
            // A failure while building the controls is only printed, so the dialog is still filled
            // and shown with whatever parts were built.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // setup fields
        this.exception = exception;
        btnShowApps.setEnabled(exception != null);
        this.setModal(true);
        txtDetails.setFont(FontRepository.Plain);
        txtDetails.setText(details);
        txtDetails.setEditable(false);
        // Moving the caret and the viewport to the origin keeps long text shown from its first
        // line and not scrolled to wherever setText left it.
        txtDetails.setCaretPosition(0);
        scrDetails.getViewport().setViewPosition(new Point(0, 0));

        KeyStroke escape = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                MsgFRMDetailsView.this.dispose();
            }
        };
        // The Escape binding uses the window-focused input map so that it closes the dialog
        // whichever child holds the focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

        // Centering runs last because it reads the size that jbInit sets, 600 by 400.
        setFrameLocation();
    }

    private void jbInit() throws Exception {
        this.setTitle(loc.getResourceByKey("windowTitle"));
        this.setSize(600, 400);
        this.getContentPane().setLayout(borderLayout1);
        this.setModal(true);
        this.setResizable(true);
        pnlButtons.setPreferredSize(new Dimension(10, 27));
        pnlButtons.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlButtons.setFloatable(false);
        btnOk.setMargin(new Insets(2, 4, 2, 4));
        btnOk.setIcon(CmnImages.Ok);
        btnOk.setText(loc.getResourceByKey("btnOk"));
        btnOk.setToolTipText(loc.getResourceByKey("btnOkTooltip"));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOk_actionPerformed(e);
            }
        });
        btnVersioni.setMargin(new Insets(2, 4, 2, 4));
        btnVersioni.setText(loc.getResourceByKey("btnVersions"));
        btnVersioni.setToolTipText(loc.getResourceByKey("btnVersionsTooltip"));
        btnVersioni.setIcon(CmnImages.Details);
        btnVersioni.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnVersioni_actionPerformed(e);
            }
        });
        btnCopyToClipboard.setMargin(new Insets(2, 4, 2, 4));
        btnCopyToClipboard.setText(loc.getResourceByKey("btnCopy"));
        btnCopyToClipboard.setToolTipText(loc.getResourceByKey(
            "btnCopyTooltip"));
        btnCopyToClipboard.setIcon(CmnImages.Copia);
        btnCopyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCopyToClipboard_actionPerformed(e);
            }
        });
        btnShowApps.setMargin(new Insets(2, 4, 2, 4));
        btnShowApps.setText(loc.getResourceByKey("btnShowApps"));
        btnShowApps.setToolTipText(loc.getResourceByKey("btnShowAppsTooltip"));
        btnShowApps.setIcon(CmnImages.Bug);
        btnShowApps.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowApps_actionPerformed(e);
            }
        });
        btnCleanDetails.setMargin(new Insets(2, 4, 2, 4));
        btnCleanDetails.setText(loc.get("btnCleanDetails"));
        btnCleanDetails.setToolTipText(loc.get("btnCleanDetailsTooltip"));
        btnCleanDetails.setIcon(CmnImages.Filter);
        btnCleanDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCleanDetails_actionPerformed(e);
            }
        });
        pnlButtons.add(btnOk, null);
        pnlButtons.add(btnCleanDetails, null);
        pnlButtons.add(btnCopyToClipboard, null);
        pnlButtons.add(btnShowApps, null);
        pnlButtons.add(btnVersioni, null);
        this.getContentPane().add(pnlButtons, BorderLayout.NORTH);
        scrDetails.getViewport().add(txtDetails, null);
        this.getContentPane().add(scrDetails, BorderLayout.CENTER);
    }

    private void btnOk_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Centers the dialog on the screen.
     */
    private void setFrameLocation() {
        Dimension screenSize = CmnUtils.getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height)
            frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;
        this.setLocation( (screenSize.width - frameSize.width) / 2,
                         (screenSize.height - frameSize.height) / 2);
    }

    private void btnVersioni_actionPerformed(ActionEvent e) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The version text is shown in a separate information message, inserted as the
            // versionsText parameter of the localized versionsMessage; the finally block restores
            // the cursor even if the lookup or the message throws.
            String result = ChkVersionProxy.getVersionInfoAsString(1);

            // display versions in a separate window
            new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION,
                              MsgFRMDetailsView.class, "versionsMessage",
                              new LocParameter[] {new LocParameter("versionsText", result)}).
                show(this,
                     loc.get("versionsTitle"));

        }
        finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Builds one line per application that CdtUtils links to the exception, formatted as "prefix -
     * name - jar version" and ending in a newline. It returns null for a null exception and an
     * empty string when no application is found, which callers can test by length.
     */
    public static String getGuiltyAppsText(Exception exc) {
        if (exc == null) {
            return null;
        }

        String text = "";
        List l = CdtUtils.getGuiltyApps(exc);
        for (int c = 0; c < l.size(); c++) {
            ChkDACAppVersionInfo app = (ChkDACAppVersionInfo) l.get(c);
            text += app.getAppPrefix() + " - " + app.getAppName() + " - " +
                app.getSingleJarVersion() + "\n";
        }

        return text;
    }

    private void btnShowApps_actionPerformed(ActionEvent e) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The button is disabled when there is no exception, but this guard also covers direct
            // calls; the cursor is still reset by the finally block.
            if (exception == null) {
                return;
            }
            String text = getGuiltyAppsText(exception);
            // Any non-empty list is shown as free text; an empty result gets the dedicated "no
            // known applications" message instead.
            if (text.length() > 0) {
                new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgFRMDetailsView.class,
                                  "freeText", new LocParameter("text", text)).show(this,
                    loc.get("guiltyAppsTitle"));
            }
            else {
                new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgFRMDetailsView.class,
                                  "noKnownApps").show(this,
                    loc.get("guiltyAppsTitle"));
            }
        }
        finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    private void btnCopyToClipboard_actionPerformed(ActionEvent e) {
        // Copies the whole current text, including any cleaning already applied, with this dialog
        // as the clipboard owner.
        StringSelection stringSelection = new StringSelection(txtDetails.getText());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, this);
    }

    /**
     * Nothing is held for the clipboard, so losing ownership needs no action.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

    /**
     * Replaces the shown text with the output of MsgUtils.cleanStackTrace and scrolls back to the
     * top; each further click cleans the already cleaned text again.
     */
    private void btnCleanDetails_actionPerformed(ActionEvent e) {
        String details = txtDetails.getText();
        details = MsgUtils.cleanStackTrace(details);
        txtDetails.setText(details);
        txtDetails.setCaretPosition(0);
        scrDetails.getViewport().setViewPosition(new Point(0, 0));
    }

    /**
     * Only toggles the detail text area, which startup leaves read-only.
     */
    public void setEditable(boolean editable) {
        txtDetails.setEditable(editable);
    }
}
