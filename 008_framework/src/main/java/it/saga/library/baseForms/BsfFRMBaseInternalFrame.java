package it.saga.library.baseForms;

import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNStatusBar;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgHelpUtils;
import it.saga.library.messages.MsgTipUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Base of the suite's internal frames. A frame lives in the host desktop pane (see setHostDesktop);
 * its life cycle: loadData when it is opened, altered / forceAltered to know whether something is to
 * be saved, saveAction to save, beforeClose (by default asking to save what is altered) before the
 * default close action closes it. A frame can be read-only or insert-only, shows a wait cursor and a
 * status message, keeps values in a local context that the frames it opens can read, and opens other
 * frames, modal (the call returns when the opened frame is closed) or not.
 */
public class BsfFRMBaseInternalFrame extends JInternalFrame {

    private static final LocLocalizator loc = new LocLocalizator(BsfFRMBaseInternalFrame.class);

    /**
     * Shared by every frame. Frames not yet placed in a desktop fall back to it (see
     * targetDesktop).
     */
    private static JDesktopPane hostDesktop;

    private boolean readOnly = false;
    private boolean insertOnly = false;
    private boolean forcedAltered = false;
    private boolean hasBeenSaved = false;
    private boolean selectionOk = false;
    /**
     * Nesting depth of setWaitCursor(true) calls. It never goes below zero.
     */
    private int waitCursorCount = 0;
    private String statusMessage;
    private Icon statusIcon;
    private CtlWCNStatusBar statusbar;
    private String helpMainKey;
    private Component initialComponent;
    private BsfFRMBaseInternalFrame ownerModalFrame;
    private BsfFRMBaseInternalFrame openerFrame;
    private final Map<String, Object> localContext = new HashMap<String, Object>();
    /**
     * It does nothing itself. While it is registered on the visible glass pane, the glass pane
     * takes the mouse events, so they never reach the components below.
     */
    private final MouseAdapter modalBlocker = new MouseAdapter() {
    };
    /** While a modal frame is open this frame is neither selected (title bar, keys) nor closed. */
    private final VetoableChangeListener modalVeto = new VetoableChangeListener() {
        public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
            // Only a change to true is vetoed: the frame can still be deselected, but it cannot be
            // selected or closed while the modal frame is open.
            if (Boolean.TRUE.equals(e.getNewValue()) && (IS_SELECTED_PROPERTY.equals(e.getPropertyName()) || IS_CLOSED_PROPERTY.equals(e.getPropertyName()))) {
                throw new PropertyVetoException("modal frame open", e);
            }
        }
    };

    public BsfFRMBaseInternalFrame() {
        // An empty title, and the frame is resizable, closable, maximizable and iconifiable.
        super("", true, true, true, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent e) {
                // Data is loaded before the focus moves, so the initial component gets focus with
                // its value already shown.
                loadData();
                if (initialComponent != null) {
                    initialComponent.requestFocusInWindow();
                }
            }

            /** Closed, a modal frame puts the frames opened from it (in its layer) back in the layer of its owner. */
            public void internalFrameClosed(InternalFrameEvent e) {
                // Only frames in this frame's layer are checked, and only when this frame was
                // opened as modal. Without this, frames opened from a closed modal frame would
                // stay a layer above the frames they belong with.
                for (JInternalFrame f : targetDesktop().getAllFramesInLayer(getLayer())) {
                    if (ownerModalFrame != null && f instanceof BsfFRMBaseInternalFrame && ((BsfFRMBaseInternalFrame) f).isOpenedFrom(BsfFRMBaseInternalFrame.this)) {
                        f.setLayer(ownerModalFrame.getLayer());
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- host desktop

    /** Set by the host (start class) once: the desktop pane where the frames are shown. */
    public static void setHostDesktop(JDesktopPane desktop) {
        hostDesktop = desktop;
    }

    /**
     * The desktop pane of the host; when the host has set none, a window with a desktop pane is made
     * on first use.
     */
    public static synchronized JDesktopPane getHostDesktop() {
        if (hostDesktop == null) {
            JDesktopPane desktop = new JDesktopPane();
            // With no display no window can be made. The desktop is kept but is never shown.
            if (java.awt.GraphicsEnvironment.isHeadless()) {
                hostDesktop = desktop;
                return hostDesktop;
            }
            JFrame window = new JFrame();
            window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            window.getContentPane().add(desktop, BorderLayout.CENTER);
            window.setSize(1024, 768);
            window.setVisible(true);
            hostDesktop = desktop;
        }
        return hostDesktop;
    }

    /**
     * The desktop this frame is already in; otherwise the host's, which may be made now.
     */
    private JDesktopPane targetDesktop() {
        JDesktopPane d = getDesktopPane();
        return d != null ? d : getHostDesktop();
    }

    // ---------------------------------------------------------------- life cycle hooks

    /** Called when the frame is opened; frames load their data here. */
    protected void loadData() {
        setStatusMessage("");
    }

    /** Whether the user has changed something not yet saved; frames with data tell it here. */
    protected boolean altered() {
        return false;
    }

    /** Saves what the frame shows; true when saved. */
    protected boolean saveAction() {
        // The base frame has nothing to store. It only drops the forced mark and records the save,
        // so callers waiting for a save can go on.
        clearForceAltered();
        setHasBeenSaved(true);
        return true;
    }

    /** Called by the default close action; false keeps the frame open. */
    protected boolean beforeClose() {
        // A read-only frame has nothing to save, so it closes without asking.
        if (isReadOnly()) {
            return true;
        }
        return askToSaveIfAltered();
    }

    public void doDefaultCloseAction() {
        // While a modal frame opened from this one is open (the veto listener is registered), the
        // close action does nothing. A beforeClose that returns false also keeps the frame open.
        if (java.util.Arrays.asList(getVetoableChangeListeners()).contains(modalVeto) || !beforeClose()) {
            return;
        }
        super.doDefaultCloseAction();
    }

    /** Closes the frame through the default close action; true when it has closed. */
    public boolean closeAction() {
        doDefaultCloseAction();
        // Closed or disposed both count as closed. A vetoed or cancelled close gives false.
        return isClosed() || !isDisplayable();
    }

    // ---------------------------------------------------------------- altered state

    public boolean isAltered() {
        // The forced mark counts even when altered() finds no difference.
        return forcedAltered || altered();
    }

    /** Marks the frame as altered whatever altered() says. */
    public void forceAltered() {
        forcedAltered = true;
    }

    protected void clearForceAltered() {
        forcedAltered = false;
    }

    /**
     * When the frame is altered asks the user whether to save (yes saves, no discards, cancel stops);
     * true when the caller may go on.
     */
    public boolean askToSaveIfAltered() {
        return askToSaveIfAltered(true);
    }

    /** As askToSaveIfAltered(); with askUser false what is altered is saved without asking. */
    public boolean askToSaveIfAltered(boolean askUser) {
        // Nothing to save: true at once, with no question and no save.
        if (isReadOnly() || !isAltered()) {
            return true;
        }
        if (!askUser) {
            return saveAction();
        }
        // With no display no question can be asked, so an altered frame answers as if the user had
        // cancelled.
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return false;
        }
        int answer = javax.swing.JOptionPane.showConfirmDialog(this,
                loc.getResourceByKey("askToSave", "Ci sono modifiche non salvate. Salvarle?"), getTitle(), javax.swing.JOptionPane.YES_NO_CANCEL_OPTION,
                javax.swing.JOptionPane.QUESTION_MESSAGE);
        if (answer == javax.swing.JOptionPane.YES_OPTION) {
            return saveAction();
        }
        if (answer == javax.swing.JOptionPane.NO_OPTION) {
            // Only the forced mark is dropped. altered() may still report differences afterwards.
            clearForceAltered();
            return true;
        }
        // Cancel, or a dialog closed without an answer, stops the caller.
        return false;
    }

    public boolean hasBeenSaved() {
        return hasBeenSaved;
    }

    public void setHasBeenSaved(boolean hasBeenSaved) {
        this.hasBeenSaved = hasBeenSaved;
    }

    /** The component that takes the focus when the frame opens. */
    public void setInitialComponent(Component initialComponent) {
        this.initialComponent = initialComponent;
    }

    /** The button pressed by the Enter key in the frame. */
    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    // ---------------------------------------------------------------- modes

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isInsertOnly() {
        return insertOnly;
    }

    /** Insert-only: the frame only makes new objects, it does not change or delete existing ones. */
    public void setInsertOnly(boolean insertOnly) {
        this.insertOnly = insertOnly;
    }

    /** Whether the user has confirmed the choice made in a frame opened to choose something. */
    public boolean isSelectionOk() {
        return selectionOk;
    }

    public void setSelectionOk(boolean selectionOk) {
        this.selectionOk = selectionOk;
    }

    // ---------------------------------------------------------------- wait cursor and status

    /** Calls nest: the wait cursor goes when every true has had its false. */
    public void setWaitCursor(boolean wait) {
        // An extra false at zero is ignored, so an unmatched false never leaves a negative count.
        if (wait) {
            waitCursorCount++;
        } else if (waitCursorCount > 0) {
            waitCursorCount--;
        }
        final Cursor cursor = waitCursorCount > 0 ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
        setCursor(cursor);
        // The glass pane gets the cursor too, because while a modal frame is open it covers the
        // frame and shows its own cursor.
        Component glass = getGlassPane();
        if (glass != null) {
            glass.setCursor(cursor);
        }
    }

    public boolean isWaitCursor() {
        return waitCursorCount > 0;
    }

    public void setStatusMessage(String text) {
        setStatusMessage(text, null);
    }

    public void setStatusMessage(String text, Icon icon) {
        this.statusMessage = text;
        this.statusIcon = icon;
        if (statusbar != null) {
            statusbar.setText(text);
            // Only a status bar that is a JLabel can show the icon; any other keeps the text
            // alone.
            Object sb = statusbar;
            if (sb instanceof JLabel) {
                ((JLabel) sb).setIcon(icon);
            }
        }
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Icon getStatusIcon() {
        return statusIcon;
    }

    /** The status bar of the frame (made on first use). */
    public CtlWCNStatusBar getStatusbar() {
        if (statusbar == null) {
            statusbar = new CtlWCNStatusBar();
        }
        return statusbar;
    }

    /** Puts the given status bar in place of the current one. */
    public void setStatusbar(CtlWCNStatusBar newStatusbar) {
        // The new bar is put in place only when the old one was shown in the content pane;
        // otherwise it is kept but not shown.
        boolean shown = statusbar != null && statusbar.getParent() == getContentPane();
        if (shown) {
            getContentPane().remove(statusbar);
        }
        statusbar = newStatusbar;
        if (shown && statusbar != null) {
            getContentPane().add(statusbar, BorderLayout.SOUTH);
            getContentPane().validate();
        }
    }

    /** Shows the status bar at the bottom of the frame. */
    public void addStatusbarToContentPane() {
        CtlWCNStatusBar sb = getStatusbar();
        if (sb.getParent() != getContentPane()) {
            getContentPane().add(sb, BorderLayout.SOUTH);
        }
        // Shows the last message set before the bar was shown.
        if (statusMessage != null) {
            sb.setText(statusMessage);
        }
    }

    /** Shows the message of the exception to the user, with this frame as parent. */
    public void show(Exception ex) {
        Msg.show(this, ex);
    }

    // ---------------------------------------------------------------- context

    /** Keeps a value for this frame and for the frames it opens. */
    public void putInLocalContext(String key, Object value) {
        localContext.put(key, value);
    }

    /** The value kept under key by this frame or, failing that, by the frames that opened it. */
    public Object getContextValue(String key) {
        // containsKey, not a null check: a null stored here hides the value an opener keeps under
        // the same key.
        if (localContext.containsKey(key)) {
            return localContext.get(key);
        }
        // The lookup climbs opener by opener and ends with null at a frame opened by none.
        BsfFRMBaseInternalFrame opener = openerFrame != null ? openerFrame : ownerModalFrame;
        return opener != null ? opener.getContextValue(key) : null;
    }

    /** The frame that opened this one as modal, null when it was not opened as modal. */
    public BsfFRMBaseInternalFrame getOwnerModalFrame() {
        return ownerModalFrame;
    }

    /** The frame that opened this one. */
    public BsfFRMBaseInternalFrame getOpenerFrame() {
        return openerFrame;
    }

    /** Whether this frame was opened from frm, or from a frame (in frm's layer or above) opened from it. */
    private boolean isOpenedFrom(BsfFRMBaseInternalFrame frm) {
        // The climb goes on only through openers in frm's layer or above. Example: a modal frame M
        // in layer 1 opens F in layer 1, and F opens G; then G is opened from M, but a frame whose
        // opener is in layer 0 is not.
        return openerFrame == frm || openerFrame != null && openerFrame.getLayer() >= frm.getLayer() && openerFrame.isOpenedFrom(frm);
    }

    // ---------------------------------------------------------------- opening frames

    /** Shows the frame in the desktop, not modal, at least in the layer of this frame (so in front of a modal one it is opened from). */
    public void openForm(BsfFRMBaseInternalFrame frm) {
        // A frame opened this way is not modal, so closing it moves no frames between layers.
        frm.openerFrame = this;
        frm.ownerModalFrame = null;
        // Example: opened from a modal frame in layer 1, a frame in layer 0 goes to layer 1, so it
        // is not hidden behind that modal frame.
        frm.setLayer(Math.max(frm.getLayer(), getLayer()));
        show(frm, targetDesktop());
    }

    /**
     * Shows the frame in the desktop as modal to this one: this frame takes no input until the other
     * is closed, and the call returns then. It stays in front of this frame (a layer above it).
     */
    public void openModal(BsfFRMBaseInternalFrame frm) {
        frm.openerFrame = this;
        frm.ownerModalFrame = this;
        // One layer above the opener: from layer 0 the modal frame goes to 1, and a modal frame
        // opened from it goes to 2.
        frm.setLayer(getLayer() + 1);
        // A frame still at 0,0 is taken as never placed, so it is centred on its opener.
        if (frm.getX() == 0 && frm.getY() == 0) {
            frm.centerOnFrame(this);
        }
        show(frm, targetDesktop());
        // Does not return until frm is closed (or the wait is interrupted).
        waitUntilClosed(frm);
    }

    private static void show(BsfFRMBaseInternalFrame frm, JDesktopPane desktop) {
        // a frame closed before can be opened again
        frm.isClosed = false;
        // A frame already in this desktop is not added again.
        if (frm.getParent() != desktop) {
            desktop.add(frm);
        }
        frm.setVisible(true);
        try {
            // Restored from an icon before it is selected. A veto of either leaves the frame as it
            // is.
            frm.setIcon(false);
            frm.setSelected(true);
        } catch (PropertyVetoException e) {
            // the frame refused the selection: it stays shown as it is
        }
        frm.toFront();
    }

    private void waitUntilClosed(final BsfFRMBaseInternalFrame frm) {
        // A frame already closed or not shown gives nothing to wait for. Input is not blocked.
        if (frm.isClosed() || !frm.isShowing()) {
            return;
        }
        final Component blocker = blockInput();
        final boolean onEventThread = EventQueue.isDispatchThread();
        // On the event thread a secondary loop keeps events dispatching, so the modal frame stays
        // usable while this call waits. On another thread a latch blocks instead.
        final SecondaryLoop loop = onEventThread ? Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;
        final CountDownLatch latch = new CountDownLatch(1);
        InternalFrameAdapter closeListener = new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                // Releases both ways of waiting; only the one in use is blocked.
                latch.countDown();
                if (loop != null) {
                    loop.exit();
                }
            }
        };
        frm.addInternalFrameListener(closeListener);
        try {
            // Checked again after the listener is added. A close that happened before the listener
            // was added would otherwise never end the wait.
            if (!frm.isClosed()) {
                if (onEventThread) {
                    loop.enter();
                } else {
                    latch.await();
                }
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt status. The wait ends even though frm may still be open.
            Thread.currentThread().interrupt();
        } finally {
            // Runs however the wait ends, so this frame never stays blocked or unselected.
            frm.removeInternalFrameListener(closeListener);
            unblockInput(blocker);
            try {
                setSelected(true);
            } catch (PropertyVetoException e) {
                // stays unselected
            }
        }
    }

    /** The glass pane of this frame takes the mouse (and so keeps it from the frame) while a modal frame is open. */
    private Component blockInput() {
        Component glass = getGlassPane();
        // Input is blocked only when the glass pane is a JComponent and this frame is showing.
        // Otherwise null is returned and nothing is blocked or undone.
        if (glass instanceof JComponent && isShowing()) {
            glass.addMouseListener(modalBlocker);
            glass.setVisible(true);
            // Also marks "modal frame open" for doDefaultCloseAction.
            addVetoableChangeListener(modalVeto);
            return glass;
        }
        return null;
    }

    private void unblockInput(Component glass) {
        if (glass != null) {
            glass.removeMouseListener(modalBlocker);
            glass.setVisible(false);
            removeVetoableChangeListener(modalVeto);
        }
    }

    // ---------------------------------------------------------------- placing

    /** Puts this frame at the centre of the given one (of the desktop when null). */
    public void centerOnFrame(BsfFRMBaseInternalFrame frm) {
        if (frm == null) {
            centerOnDesktop();
            return;
        }
        // Example: frm at 100,50 and 400x300, this frame 200x100, gives 200,150. A frame larger
        // than frm is held at 0.
        int x = frm.getX() + (frm.getWidth() - getWidth()) / 2;
        int y = frm.getY() + (frm.getHeight() - getHeight()) / 2;
        setLocation(Math.max(0, x), Math.max(0, y));
    }

    /** Puts this frame over the component (centred on it), inside the desktop. */
    public void centerOnComponent(Component c) {
        JDesktopPane desktop = targetDesktop();
        if (c == null || !c.isShowing() || desktop == null || !desktop.isShowing()) {
            centerOnDesktop();
            return;
        }
        // c's location is relative to its parent, so it is converted into desktop coordinates.
        java.awt.Point p = javax.swing.SwingUtilities.convertPoint(c.getParent(), c.getLocation(), desktop);
        int x = p.x + (c.getWidth() - getWidth()) / 2;
        int y = p.y + (c.getHeight() - getHeight()) / 2;
        // Kept inside the desktop. min comes before max, so a frame larger than the desktop goes
        // to 0.
        x = Math.max(0, Math.min(x, desktop.getWidth() - getWidth()));
        y = Math.max(0, Math.min(y, desktop.getHeight() - getHeight()));
        setLocation(x, y);
    }

    public void centerOnDesktop() {
        // Reads the field, not getHostDesktop, so no window is made here. With no desktop the size
        // is 0 and the frame goes to 0,0.
        JDesktopPane desktop = getDesktopPane() != null ? getDesktopPane() : hostDesktop;
        Dimension size = desktop != null ? desktop.getSize() : new Dimension(0, 0);
        int x = (size.width - getWidth()) / 2;
        int y = (size.height - getHeight()) / 2;
        setLocation(Math.max(0, x), Math.max(0, y));
    }

    /** Puts this frame a step below and to the right of the given one. */
    public void cascadeOnFrame(BsfFRMBaseInternalFrame frm) {
        if (frm == null) {
            centerOnDesktop();
            return;
        }
        // A fixed 24-pixel step, not kept inside the desktop.
        setLocation(frm.getX() + 24, frm.getY() + 24);
    }

    /** A description of the frame (class, title, place and size) for diagnostics. */
    protected String getFrameInfo() {
        StringBuilder str = new StringBuilder();
        str.append("MASCHERA:");
        str.append("\n- classe: ").append(getClass().getName());
        str.append("\n- titolo: ").append(getTitle());
        str.append("\n- posizione: ").append(getX()).append(',').append(getY());
        str.append("\n- dimensioni: ").append(getWidth()).append('x').append(getHeight());
        str.append("\n- sola lettura: ").append(isReadOnly());
        return str.toString();
    }

    // ---------------------------------------------------------------- help and tips

    public String getHelpMainKey() {
        // With no key set, the key is the simple class name.
        return helpMainKey != null ? helpMainKey : getClass().getSimpleName();
    }

    public void setHelpMainKey(String helpMainKey) {
        this.helpMainKey = helpMainKey;
    }

    /** Opens the documentation page of the frame (the page named by its help key). */
    public void showHelp() throws SagaException {
        MsgHelpUtils.showHelpOn(getHelpMainKey());
    }

    /** As showHelp, showing the error when the page cannot be opened. */
    public void showHelpAction() {
        try {
            showHelp();
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    /** Adds the help button to the toolbar and returns it. */
    public CtlWCNButton addHelpButton(JToolBar toolbar) {
        CtlWCNButton btnHelp = new CtlWCNButton(BsfActions.HELP, 1);
        btnHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelpAction();
            }
        });
        toolbar.add(btnHelp);
        return btnHelp;
    }

    /** Shows the tip of this frame, if it has one the user has not seen. */
    public void showTipsAction() {
        try {
            // The tip is looked up by the frame's class.
            MsgTipUtils.showTip(this, getClass());
        } catch (SagaException e) {
            e.show(this);
        }
    }
}
