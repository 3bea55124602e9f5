package it.saga.library.baseForms;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import it.saga.library.messages.Msg;

/**
 * A panel of a form that reaches the frame it lies in: wait cursor, status message, read-only state
 * and the frames it opens go through that frame.
 */
public class BsfWCNBasePanel extends JPanel {

    /**
     * Kept only here; unlike BsfPanel, it is not passed on to the controls.
     */
    private boolean readOnly = false;

    public BsfWCNBasePanel() {
        super();
    }

    public BsfWCNBasePanel(LayoutManager layout) {
        super(layout);
    }

    /** The internal frame the panel lies in. */
    public BsfFRMBaseInternalFrame getParentFrame() {
        // Every other method here goes through this one, so an override changes where all of them
        // lead.
        return BsfUtils.lookForParentForm(this);
    }

    /** The internal frame the panel lies in, looked up directly: subclasses override getParentFrame with it. */
    public BsfFRMBaseInternalFrame getParentForm() {
        return BsfUtils.lookForParentForm(this);
    }

    public void setWaitCursor(boolean wait) {
        BsfFRMBaseInternalFrame frm = getParentFrame();
        if (frm != null) {
            frm.setWaitCursor(wait);
        }
    }

    public void setStatusMessage(String text) {
        BsfFRMBaseInternalFrame frm = getParentFrame();
        if (frm != null) {
            frm.setStatusMessage(text);
        }
    }

    public void openModal(BsfFRMBaseInternalFrame frm) {
        // The panel must lie in a frame; a null parent frame throws here and in openForm.
        getParentFrame().openModal(frm);
    }

    public void openForm(BsfFRMBaseInternalFrame frm) {
        getParentFrame().openForm(frm);
    }

    /** Shows the message of the exception to the user, with the frame of the panel as parent. */
    public void show(Exception ex) {
        Msg.show(getParentFrame(), ex);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
