package it.saga.library.baseForms;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlReadOnlyInterface;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel of a form that can show and edit a persistent object of its own (the data source of the
 * type given with setDataSourceType), with the same binding of controls as the Pk frames.
 */
public class BsfPanel extends JPanel {

    private Class dataSourceType;
    private CdtDACPkBaseClass dataSource;
    /**
     * True: fields are read and written through getters and setters; false: straight through the
     * declared fields, superclasses included.
     */
    private boolean useAccessors = true;
    private boolean readOnly = false;

    public BsfPanel() {
        super();
    }

    public BsfPanel(LayoutManager layout) {
        super(layout);
    }

    /** The internal frame the panel lies in. */
    public BsfFRMBaseInternalFrame getParentForm() {
        return BsfUtils.lookForParentForm(this);
    }

    public void setWaitCursor(boolean wait) {
        BsfFRMBaseInternalFrame frm = getParentForm();
        if (frm != null) {
            frm.setWaitCursor(wait);
        }
    }

    public void openModal(BsfFRMBaseInternalFrame frm) {
        // The panel must lie in an internal frame here; unlike setWaitCursor, there is no null
        // check on the parent form.
        getParentForm().openModal(frm);
    }

    // ---------------------------------------------------------------- data source

    public void setDataSourceType(Class dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public Class getDataSourceType() {
        return dataSourceType;
    }

    public void setUseAccessors(boolean useAccessors) {
        this.useAccessors = useAccessors;
    }

    /** The object shown; a new one of the data source type until one is set. */
    public Object getDataSource() {
        if (dataSource == null) {
            // Made once and kept, so later calls return the same object; it stays null while no
            // data source type is set.
            dataSource = instantiateNewDataSource();
        }
        return dataSource;
    }

    /** Shows the given object; null detaches the panel from its object and empties it (clearUI). */
    public void setDataSource(CdtDACPkBaseClass dac) {
        this.dataSource = dac;
        if (dac == null) {
            clearUI();
        } else {
            putDataSourceToUI(dac);
        }
    }

    protected CdtDACPkBaseClass instantiateNewDataSource() {
        if (dataSourceType == null) {
            return null;
        }
        try {
            // The data source type needs a constructor without parameters; any reflective failure
            // becomes an IllegalStateException naming the type.
            return (CdtDACPkBaseClass) dataSourceType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + dataSourceType.getName(), e);
        }
    }

    /** The controls of the panel bound to a field of the data source. */
    public CtlDataBoundControl[] getUIControls() {
        return BsfUtils.getBoundControls(this);
    }

    public void putDataSourceToUI(CdtDACPkBaseClass dac) {
        BsfUtils.putToControls(getUIControls(), dac, useAccessors);
    }

    /** Brings the values of the bound controls into the data source and returns it. */
    public CdtDACPkBaseClass syncDataSourceWithUI() {
        // With no data source and no type this gets null, and syncFromControls then writes
        // nothing.
        return syncDataSourceWithUI((CdtDACPkBaseClass) getDataSource());
    }

    public CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        BsfUtils.syncFromControls(getUIControls(), dac, useAccessors);
        return dac;
    }

    /** The data source with the values shown in the UI. */
    public CdtDACPkBaseClass getDataSourceFromUI() {
        return syncDataSourceWithUI();
    }

    /** Empties the panel: a new object of the data source type. */
    public void clear() {
        // The controls are emptied first, so the panel is empty even when no type is set; with a
        // type, setDataSource then shows the new object's initial values.
        clearUI();
        CdtDACPkBaseClass dac = instantiateNewDataSource();
        if (dac != null) {
            setDataSource(dac);
        } else {
            dataSource = null;
        }
    }

    /** Empties the bound controls; panels with more to show empty that too. */
    protected void clearUI() {
        BsfUtils.putToControls(getUIControls(), null, useAccessors);
    }

    // ---------------------------------------------------------------- state and actions

    public boolean altered() {
        // A panel with no data source never counts as altered.
        return dataSource != null && BsfUtils.controlsDiffer(getUIControls(), dataSource, useAccessors);
    }

    public boolean isAltered() {
        return altered();
    }

    public boolean validateUI() {
        return true;
    }

    /** Stores the data source with the values of the UI; true when stored. */
    public boolean saveAction() {
        // Commits the edit still in progress in the focused field or cell, so the last typed value
        // reaches the data source.
        BsfUtils.validateFocusOwner();
        if (isReadOnly() || !validateUI()) {
            return false;
        }
        CdtDACPkBaseClass dac = syncDataSourceWithUI();
        if (dac == null) {
            return false;
        }
        setWaitCursor(true);
        try {
            CdtDACPkBaseClass saved = dac.save();
            // On a null result or reported errors the panel keeps the unsaved object and its
            // values.
            if (saved == null || saved.checkForErrors(getParentForm())) {
                return false;
            }
            // The stored object replaces the old one, so the controls show the values as saved.
            setDataSource(saved);
            return true;
        } finally {
            setWaitCursor(false);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        CtlDataBoundControl[] controls = getUIControls();
        for (int i = 0; i < controls.length; i++) {
            // Controls with a read-only state of their own use it; other components are only
            // disabled.
            if (controls[i] instanceof CtlReadOnlyInterface) {
                ((CtlReadOnlyInterface) controls[i]).setReadOnly(readOnly);
            } else if (controls[i] instanceof Component) {
                ((Component) controls[i]).setEnabled(!readOnly);
            }
        }
    }
}
