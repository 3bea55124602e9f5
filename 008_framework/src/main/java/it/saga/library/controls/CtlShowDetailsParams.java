package it.saga.library.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.expressions.ExpCriteria;

import java.util.HashMap;
import java.util.Map;

/**
 * How a detail form is opened by CtlShowDetailsInterface.showDetails: its parent frame, modal or
 * not, edit/read-only/selection mode, what the user may do, plus free user parameters.
 */
public class CtlShowDetailsParams {
    private final BsfFRMBaseInternalFrame parentFrame;
    /**
     * Free keys, one map per instance; a repeated key replaces the earlier value.
     */
    private final Map<String, Object> userParams = new HashMap<String, Object>();
    private boolean modal = true;
    private boolean editMode;
    private boolean readOnly;
    private boolean selectionMode = true;
    /**
     * Boolean, so null leaves the form's own setting. prepareForm applies these only when they are
     * set.
     */
    private Boolean saveAllowed;
    private Boolean deleteAllowed;
    private boolean closeOnSaveOrDelete = true;
    private boolean autoCenterFrame = true;
    private ExpCriteria systemCriteria;
    private String windowTitle;
    private boolean persistedDACSelection = true;

    public CtlShowDetailsParams(BsfFRMBaseInternalFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /** Same as getParentFrame. */
    public BsfFRMBaseInternalFrame getParentForm() {
        return parentFrame;
    }

    public BsfFRMBaseInternalFrame getParentFrame() {
        return parentFrame;
    }

    public Object getUserParam(String key) {
        return userParams.get(key);
    }

    public CtlShowDetailsParams setUserParam(String key, Object value) {
        userParams.put(key, value);
        return this;
    }

    public boolean isModal() {
        return modal;
    }

    public CtlShowDetailsParams setModal(boolean modal) {
        this.modal = modal;
        return this;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public CtlShowDetailsParams setEditMode(boolean editMode) {
        this.editMode = editMode;
        return this;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public CtlShowDetailsParams setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    /** In selection mode the form is a chooser: the object the user confirms is returned. */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    public CtlShowDetailsParams setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public CtlShowDetailsParams setSaveAllowed(boolean saveAllowed) {
        this.saveAllowed = saveAllowed;
        return this;
    }

    public CtlShowDetailsParams setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
        return this;
    }

    public boolean isCloseOnSaveOrDelete() {
        return closeOnSaveOrDelete;
    }

    public CtlShowDetailsParams setCloseOnSaveOrDelete(boolean closeOnSaveOrDelete) {
        this.closeOnSaveOrDelete = closeOnSaveOrDelete;
        return this;
    }

    public boolean isAutoCenterFrame() {
        return autoCenterFrame;
    }

    public CtlShowDetailsParams setAutoCenterFrame(boolean autoCenterFrame) {
        this.autoCenterFrame = autoCenterFrame;
        return this;
    }

    public ExpCriteria getSystemCriteria() {
        return systemCriteria;
    }

    public CtlShowDetailsParams setSystemCriteria(ExpCriteria systemCriteria) {
        this.systemCriteria = systemCriteria;
        return this;
    }

    public boolean isPersistedDACSelection() {
        return persistedDACSelection;
    }

    /** true (default): only an object saved on the database can be chosen; false: also one never saved. */
    public CtlShowDetailsParams setPersistedDACSelection(boolean persistedDACSelection) {
        this.persistedDACSelection = persistedDACSelection;
        return this;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public CtlShowDetailsParams setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
        return this;
    }

    /** Sets up the form with these parameters (mode, permissions, criteria, title) without opening it. */
    public void prepareForm(BsfFRMPkBaseInternalFrame frm) {
        // Save and delete rights, criteria and title change the form only when set.
        if (saveAllowed != null) frm.setSaveAllowed(saveAllowed.booleanValue());
        if (deleteAllowed != null) frm.setDeleteAllowed(deleteAllowed.booleanValue());
        frm.setCloseOnSaveOrDelete(closeOnSaveOrDelete);
        if (systemCriteria != null) frm.setSystemCriteria(systemCriteria);
        if (windowTitle != null) frm.setTitle(windowTitle);
        // Always applied, so the form is put out of edit mode unless it was set (false by
        // default).
        frm.setEditMode(editMode);
        // Can only turn read-only on; it never clears a form already read-only.
        if (readOnly) frm.setReadOnly(true);
    }

    /**
     * Opens the form on the object. Modal: waits until it is closed and returns the object chosen
     * (in selection mode), the object saved, or null if nothing was confirmed. Not modal: returns the
     * object shown.
     */
    public CdtDACPkBaseClass show(BsfFRMPkBaseInternalFrame frm, CdtDACPkBaseClass dac) {
        prepareForm(frm);
        // A DAC with a pkid is reloaded, and if loading fails nothing opens and null is returned.
        // A DAC never saved is shown as it is. With null, the form keeps its own data.
        if (dac != null && dac.getPkid() != null) {
            if (!frm.loadDataSource(dac)) return null;
        } else if (dac != null) {
            frm.setDataSource(dac);
        }
        // Here the modal and autoCenterFrame settings are ignored, and the DAC passed is returned
        // at once.
        if (parentFrame == null) {
            // no frame to open it from: shown on the host desktop, not modal
            javax.swing.JDesktopPane desktop = BsfFRMBaseInternalFrame.getHostDesktop();
            if (desktop != null && frm.getParent() != desktop) desktop.add(frm);
            frm.centerOnDesktop();
            frm.setVisible(true);
            return dac;
        }
        if (autoCenterFrame) frm.centerOnFrame(parentFrame);
        // Not modal: returns the DAC passed straight away, before the user does anything.
        if (!modal) {
            parentFrame.openForm(frm);
            return dac;
        }
        parentFrame.openModal(frm);
        // The selection wins. A chosen object without a pkid is refused while
        // persistedDACSelection holds, and the saved object is tried next.
        if (selectionMode) {
            Object sel = frm.getSelectedObject();
            if (sel instanceof CdtDACPkBaseClass
                    && (!persistedDACSelection || ((CdtDACPkBaseClass) sel).getPkid() != null)) {
                return (CdtDACPkBaseClass) sel;
            }
        }
        // A saved object is returned in any mode; otherwise null.
        if (frm.hasBeenSaved() && frm.getDataSource() instanceof CdtDACPkBaseClass) {
            return (CdtDACPkBaseClass) frm.getDataSource();
        }
        return null;
    }
}
