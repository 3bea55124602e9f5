package it.saga.library.baseForms;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.listeners.DataSourceEvent;
import it.saga.library.baseForms.listeners.DataSourceUIInteractionAdapter;
import it.saga.library.baseForms.misc.BsfDesktopLinkActivator;
import it.saga.library.common.CmnFRMViewHistory;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlReadOnlyInterface;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.documentiCollegati.DocFRMCollegati;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.controls.RepWCNMetaButtons;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLink;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Base of the frames that show and edit one persistent object (a CdtDACPkBaseClass, the data source)
 * of the type given with setDataSourceType. The controls of the frame bound to a field of the object
 * (CtlDataBoundControl with a data field) get its values (putDataSourceToUI) and give them back
 * (syncDataSourceWithUI). The toolbar's buttons run the actions: new (clearAction), search
 * (searchAction), save (saveAction), delete (deleteAction), refresh (refreshAction).
 */
public class BsfFRMPkBaseInternalFrame extends BsfFRMBaseInternalFrame implements WkfDesktopLinkable {

    private static final LocLocalizator loc = new LocLocalizator(BsfFRMPkBaseInternalFrame.class);

    /** True while the frame is cleared after a delete. */
    protected boolean postDelete = false;

    private final CtlWCNToolBar toolbar = new CtlWCNToolBar();
    private Class dataSourceType;
    private CdtDACPkBaseClass dataSource;
    /**
     * True only while putDataSourceToUI runs inside setDataSource.
     */
    private boolean puttingToUI;
    private ExpCriteria systemCriteria;
    private boolean createAllowed = true;
    private boolean saveAllowed = true;
    private boolean deleteAllowed = true;
    private boolean editMode = false;
    private boolean closeOnSaveOrDelete = false;
    private boolean hasBeenDeleted = false;
    private boolean showConfirmMessage = true;
    private boolean useAccessors = true;
    private final JButton btnDocCollegati = new JButton();
    private final CtlWCNButton btnShowLog = new CtlWCNButton(BsfActions.VIEW, CtlWCNButton.STYLE_TOOLBAR);
    private CtlWCNButton btnRefresh;
    private CtlWCNButton btnSelect;
    private RepWCNMetaButtons metadataButtons;
    private final List<DataSourceUIInteractionAdapter> uiListeners = new ArrayList<DataSourceUIInteractionAdapter>();

    public BsfFRMPkBaseInternalFrame() {
        super();
        // The toolbar goes at the top; a status bar, when added, goes at the bottom.
        getContentPane().add(toolbar, BorderLayout.NORTH);
        toolbar.getBtnClear().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearAction();
            }
        });
        toolbar.getBtnSearch().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searchAction();
            }
        });
        toolbar.getBtnSave().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAction();
            }
        });
        toolbar.getBtnDelete().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteAction();
            }
        });
        btnShowLog.setVisible(false);
        btnShowLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showLog();
            }
        });
        toolbar.add(btnShowLog);
        btnDocCollegati.setToolTipText(BsfResources.getResourceByKey("btnDocCollegati_tooltip"));
        btnDocCollegati.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The UI values are brought into the data source first, so the documents open on
                // what is shown, even before it is saved.
                showDocCollegati(syncDataSourceWithUI());
            }
        });
    }

    // ---------------------------------------------------------------- toolbar

    public CtlWCNToolBar getToolbar() {
        return toolbar;
    }

    public JButton getBtnClear() {
        return toolbar.getBtnClear();
    }

    public JButton getBtnSearch() {
        return toolbar.getBtnSearch();
    }

    public JButton getBtnSave() {
        return toolbar.getBtnSave();
    }

    public JButton getBtnDelete() {
        return toolbar.getBtnDelete();
    }

    /** The button of the history of the shown object (shown for historic objects only). */
    public JButton getBtnShowLog() {
        return btnShowLog;
    }

    private void showLog() {
        Object dac = getDataSource();
        // History exists only for historic objects already stored (with an id).
        if (dac instanceof CdtDACHistoricBaseClass && ((CdtDACHistoricBaseClass) dac).getPkid() != null) {
            CmnFRMViewHistory frm = new CmnFRMViewHistory((CdtDACHistoricBaseClass) dac);
            frm.centerOnFrame(this);
            openModal(frm);
        }
    }

    /** Adds to the toolbar the button that reads the shown object again. */
    public void addRefreshButton() {
        // Added once; later calls do nothing.
        if (btnRefresh == null) {
            btnRefresh = new CtlWCNButton(BsfActions.REFRESH, 1);
            btnRefresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshAction();
                }
            });
            toolbar.add(btnRefresh);
        }
    }

    /** Adds to the toolbar the button of the documents linked to the shown object. */
    public void addDocCollegatiButtonToToolbar() {
        // Added once, and refreshed at once for the current data source, which may be null.
        if (btnDocCollegati.getParent() != toolbar) {
            toolbar.add(btnDocCollegati);
            BsfUtils.refreshDocCollegati(btnDocCollegati, dataSource);
        }
    }

    public JButton getBtnDocCollegati() {
        return btnDocCollegati;
    }

    /** Opens the documents linked to the object, modal. */
    protected void showDocCollegati(CdtDACPkBaseClass dac) {
        if (dac == null) {
            return;
        }
        DocFRMCollegati frm = new DocFRMCollegati(dac);
        frm.setSaveAvailable(true);
        frm.setCancelAvailable(true);
        frm.setSaveOnClose(true);
        frm.setReadOnly(isReadOnly());
        frm.centerOnFrame(this);
        openModal(frm);
        // the object is stored with its documents (a new one too): the frame goes on with the stored one
        if (frm.hasBeenSaved() && frm.getBaseDac() != null && frm.getBaseDac().getPkid() != null) {
            setDataSource(frm.getBaseDac());
        }
        BsfUtils.refreshDocCollegati(btnDocCollegati, dac);
    }

    /** The buttons of the metadata of the shown object (added to the toolbar on first use). */
    public RepWCNMetaButtons getMetadataButtons() {
        if (metadataButtons == null) {
            metadataButtons = new RepWCNMetaButtons();
            toolbar.add(metadataButtons);
        }
        return metadataButtons;
    }

    /**
     * Brings the UI values into the data source, which is the owner the metadata buttons work on;
     * not while the data source is being put to the UI (a control changed by it would bring the
     * values of the controls not put yet).
     */
    public void syncMetaOwnerFromUI() {
        if (!puttingToUI) {
            syncDataSourceWithUI();
        }
    }

    // ---------------------------------------------------------------- permissions and modes

    public boolean isCreateAllowed() {
        return createAllowed;
    }

    public void setCreateAllowed(boolean createAllowed) {
        this.createAllowed = createAllowed;
        refreshToolbarState();
    }

    public boolean isSaveAllowed() {
        return saveAllowed;
    }

    public void setSaveAllowed(boolean saveAllowed) {
        this.saveAllowed = saveAllowed;
        refreshToolbarState();
    }

    public boolean isDeleteAllowed() {
        return deleteAllowed;
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
        refreshToolbarState();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Edit mode: the frame edits the object it was given, without searching or making others. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refreshToolbarState();
    }

    public boolean isCloseOnSaveOrDelete() {
        return closeOnSaveOrDelete;
    }

    public void setCloseOnSaveOrDelete(boolean closeOnSaveOrDelete) {
        this.closeOnSaveOrDelete = closeOnSaveOrDelete;
    }

    public void setShowConfirmMessage(boolean showConfirmMessage) {
        this.showConfirmMessage = showConfirmMessage;
    }

    public boolean isShowConfirmMessage() {
        return showConfirmMessage;
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        setDataFieldsReadOnly(readOnly);
        refreshToolbarState();
    }

    public void setInsertOnly(boolean insertOnly) {
        super.setInsertOnly(insertOnly);
        refreshToolbarState();
    }

    public boolean hasBeenDeleted() {
        return hasBeenDeleted;
    }

    /** Uses the getters and setters of the data source (true) or its fields. */
    public void setUseAccessors(boolean useAccessors) {
        this.useAccessors = useAccessors;
    }

    /**
     * The same rules as isSaveable and isDeletable. Save for a new object follows createAllowed;
     * for a stored one it follows saveAllowed and not insert-only. Delete needs a stored object.
     * Search stays available in a read-only frame.
     */
    private void refreshToolbarState() {
        boolean ro = isReadOnly();
        boolean isNew = dataSource == null || dataSource.getPkid() == null;
        toolbar.getBtnClear().setEnabled(!ro && createAllowed && !editMode);
        toolbar.getBtnSearch().setEnabled(!editMode && !isInsertOnly());
        toolbar.getBtnSave().setEnabled(!ro && (isNew ? createAllowed : saveAllowed && !isInsertOnly()));
        toolbar.getBtnDelete().setEnabled(!ro && deleteAllowed && !isNew && !isInsertOnly());
    }

    // ---------------------------------------------------------------- data source

    public void setDataSourceType(Class dataSourceType) {
        this.dataSourceType = dataSourceType;
        // The log button is visible only when the type is historic.
        btnShowLog.setVisible(dataSourceType != null && CdtDACHistoricBaseClass.class.isAssignableFrom(dataSourceType));
    }

    public Class getDataSourceType() {
        return dataSourceType;
    }

    /** The object shown; a new one of the data source type until one is set. */
    public Object getDataSource() {
        // Made on first use. It stays null when no data source type is set.
        if (dataSource == null) {
            dataSource = instantiateNewDataSource();
        }
        return dataSource;
    }

    /** Shows the given object (a new one of the data source type when null); the toolbar the form sets in putDataSourceToUI stands. */
    public void setDataSource(CdtDACPkBaseClass dac) {
        this.dataSource = dac != null ? dac : instantiateNewDataSource();
        // Refreshed first, so the buttons follow whether the new object is stored before its
        // values are shown.
        refreshToolbarState();
        // Guards syncMetaOwnerFromUI while controls are being filled. finally resets it even when
        // filling throws.
        puttingToUI = true;
        try {
            putDataSourceToUI(this.dataSource);
        } finally {
            puttingToUI = false;
        }
        // The values just shown become the reference for altered(), so the frame starts unaltered.
        clearForceAltered();
        if (getStatusbar() != null) {
            getStatusbar().setDataSource(this.dataSource);
        }
        if (btnDocCollegati.getParent() == toolbar) {
            BsfUtils.refreshDocCollegati(btnDocCollegati, this.dataSource);
        }
        DataSourceEvent e = new DataSourceEvent(this, this.dataSource);
        // A copy of the list is walked, so a listener can add or remove listeners during the event
        // without a ConcurrentModificationException.
        for (DataSourceUIInteractionAdapter l : new ArrayList<DataSourceUIInteractionAdapter>(uiListeners)) {
            l.dataSourcePutToUI(e);
        }
    }

    /** A new object of the data source type. */
    protected CdtDACPkBaseClass instantiateNewDataSource() {
        if (dataSourceType == null) {
            return null;
        }
        try {
            // The type needs a no-argument constructor. Any reflection failure becomes an
            // IllegalStateException.
            return (CdtDACPkBaseClass) dataSourceType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + dataSourceType.getName(), e);
        }
    }

    /** Reads the object again from the server, with the details of getRequestedDetails. */
    public boolean loadDataSource(CdtDACPkBaseClass dac) {
        // A new or absent object is only shown; nothing is read.
        if (dac == null || dac.getPkid() == null) {
            setDataSource(dac);
            return true;
        }
        CdtDACPkBaseClass qbe;
        try {
            qbe = dac.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + dac.getClass().getName(), e);
        }
        Vector details = getRequestedDetails();
        // With null details the query object keeps its own.
        if (details != null) {
            qbe.setRequestedDetails(details);
        }
        setWaitCursor(true);
        try {
            CdtDACPkBaseClass read = qbe.read(dac.getPkid());
            // A missing object or an error from the server (shown by checkForErrors) gives false,
            // and the shown object stays.
            if (read == null || read.checkForErrors(this)) {
                return false;
            }
            setDataSource(read);
            return true;
        } finally {
            // The wait cursor is undone even when the read throws.
            setWaitCursor(false);
        }
    }

    /** The details (related objects) read together with the data source. */
    protected Vector getRequestedDetails() {
        return dataSource != null ? dataSource.getRequestedDetails() : null;
    }

    /** Whether the object on the server has changed since it was read; if so it is read again. */
    protected boolean checkForDataSourceUpdates() {
        if (dataSource == null || dataSource.getPkid() == null) {
            return false;
        }
        CdtDACPkBaseClass current;
        try {
            current = dataSource.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This read has no requested details. Only the fields of bound controls are compared, so
        // changes to other fields are not noticed.
        current = current.read(dataSource.getPkid());
        if (current == null || current.checkForErrors(this)) {
            return false;
        }
        CtlDataBoundControl[] controls = getUIControls();
        boolean changed = false;
        // Stops at the first field that differs.
        for (int i = 0; i < controls.length && !changed; i++) {
            String field = controls[i].getDataField();
            changed = !BsfUtils.sameValue(BsfUtils.getFieldValue(current, field, useAccessors),
                                          BsfUtils.getFieldValue(dataSource, field, useAccessors));
        }
        if (!changed) {
            return false;
        }
        // Read once more, this time with the requested details.
        loadDataSource(current);
        return true;
    }

    /** Puts the values of the object into the bound controls. */
    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        BsfUtils.putToControls(getUIControls(), dac, useAccessors);
    }

    /** Brings the values of the bound controls into the data source and returns it. */
    protected CdtDACPkBaseClass syncDataSourceWithUI() {
        if (dataSource == null) {
            dataSource = instantiateNewDataSource();
        }
        return syncDataSourceWithUI(dataSource);
    }

    /** Brings the values of the bound controls into the given object and returns it. */
    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        if (dac == null) {
            return null;
        }
        BsfUtils.syncFromControls(getUIControls(), dac, useAccessors);
        return dac;
    }

    /** The data source with the values shown in the UI. */
    protected CdtDACPkBaseClass getDataSourceFromUI() {
        return syncDataSourceWithUI();
    }

    /** The controls of the frame bound to a field of the data source. */
    protected CtlDataBoundControl[] getUIControls() {
        return BsfUtils.getBoundControls(getContentPane());
    }

    public void setDataFieldsReadOnly(boolean readOnly) {
        CtlDataBoundControl[] controls = getUIControls();
        for (int i = 0; i < controls.length; i++) {
            if (controls[i] instanceof CtlReadOnlyInterface) {
                ((CtlReadOnlyInterface) controls[i]).setReadOnly(readOnly);
            } else if (controls[i] instanceof Component) {
                ((Component) controls[i]).setEnabled(!readOnly);
            }
        }
    }

    public void setDataFieldsEnabled(boolean enabled) {
        CtlDataBoundControl[] controls = getUIControls();
        for (int i = 0; i < controls.length; i++) {
            if (controls[i] instanceof Component) {
                ((Component) controls[i]).setEnabled(enabled);
            }
        }
    }

    /** Altered when a bound control holds a value other than the data source's. */
    protected boolean altered() {
        // Without a data source the controls are never compared; the forced mark still counts
        // through isAltered.
        return dataSource != null && BsfUtils.controlsDiffer(getUIControls(), dataSource, useAccessors);
    }

    public void addDataSourceUIInteractionListener(DataSourceUIInteractionAdapter l) {
        uiListeners.add(l);
    }

    public void removeDataSourceUIInteractionListener(DataSourceUIInteractionAdapter l) {
        uiListeners.remove(l);
    }

    // ---------------------------------------------------------------- search criteria

    /** The criteria every search of this frame adds to the user's. */
    public ExpCriteria getSystemCriteria() {
        return systemCriteria;
    }

    public void setSystemCriteria(ExpCriteria systemCriteria) {
        this.systemCriteria = systemCriteria;
    }

    // ---------------------------------------------------------------- actions

    /** Empties the frame: a new object of the data source type. */
    protected void clear() {
        // Goes through setDataSource, so the toolbar, the status bar and the put-to-UI listeners
        // follow the new object.
        setDataSource(instantiateNewDataSource());
        postDelete = false;
        DataSourceEvent e = new DataSourceEvent(this, dataSource);
        for (DataSourceUIInteractionAdapter l : new ArrayList<DataSourceUIInteractionAdapter>(uiListeners)) {
            l.dataSourceCleared(e);
        }
    }

    protected boolean clearAction() {
        BsfUtils.validateFocusOwner();
        if (!askToSaveIfAltered()) {
            return false;
        }
        clear();
        return true;
    }

    /** Checks the values in the UI before a save; false stops it. */
    protected boolean validateUI() {
        return true;
    }

    protected boolean isSaveable(CdtDACPkBaseClass dac) {
        if (dac == null || isReadOnly()) {
            return false;
        }
        // The same rule that enables the save button.
        return dac.getPkid() == null ? createAllowed : saveAllowed && !isInsertOnly();
    }

    protected boolean isDeletable(CdtDACPkBaseClass dac) {
        return dac != null && dac.getPkid() != null && deleteAllowed && !isReadOnly() && !isInsertOnly();
    }

    /** Stores the object; the stored one, or null when the server refused it (the error is shown). */
    protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) {
        CdtDACPkBaseClass saved = dac.save();
        if (saved == null || saved.checkForErrors(this)) {
            return null;
        }
        return saved;
    }

    protected boolean saveAction() {
        BsfUtils.validateFocusOwner();
        // A numeric box out of its limits stops the save and gets the focus.
        CtlWCNNumericBox outOfRange = BsfUtils.findOutOfRange(getUIControls());
        if (outOfRange != null) {
            BsfMsg.warn(this, loc.getResourceByKey("msgOutOfRange", "Valore fuori dai limiti ammessi."));
            outOfRange.requestFocusInWindow();
            return false;
        }
        if (!validateUI()) {
            return false;
        }
        // The data source takes the UI values even when the save is then refused.
        CdtDACPkBaseClass dac = syncDataSourceWithUI();
        if (!isSaveable(dac)) {
            BsfMsg.warn(this, loc.getResourceByKey("msgNotSaveable", "Non è possibile salvare questo elemento."));
            return false;
        }
        setWaitCursor(true);
        CdtDACPkBaseClass saved;
        try {
            setStatusMessage(loc.getResourceByKey("msgSaving", "Salvataggio in corso..."));
            saved = save(dac);
        } finally {
            setWaitCursor(false);
        }
        if (saved == null) {
            setStatusMessage(loc.getResourceByKey("msgNotSaved", "Salvataggio non eseguito."));
            return false;
        }
        // The stored object (now with an id) is shown. This enables delete and makes its values
        // the reference for altered().
        setDataSource(saved);
        setHasBeenSaved(true);
        setStatusMessage(loc.getResourceByKey("msgSaved", "Salvataggio eseguito."));
        postSave();
        // The close runs beforeClose, which finds nothing altered right after the save, so no
        // question is asked.
        if (closeOnSaveOrDelete && !isClosed()) {
            doDefaultCloseAction();
        }
        return true;
    }

    /** Called after a successful save. */
    protected void postSave() {
        clearForceAltered();
    }

    protected boolean deleteAction() {
        BsfUtils.validateFocusOwner();
        CdtDACPkBaseClass dac = (CdtDACPkBaseClass) getDataSource();
        if (!isDeletable(dac)) {
            BsfMsg.warn(this, loc.getResourceByKey("msgNotDeletable", "Non è possibile eliminare questo elemento."));
            return false;
        }
        if (showConfirmMessage && !BsfMsg.confermaNoYes(this, loc.getResourceByKey("msgConfirmDelete", "Eliminare l'elemento visualizzato?"))) {
            return false;
        }
        setWaitCursor(true);
        try {
            CdtDACPkBaseClass deleted = dac.delete();
            if (deleted == null || deleted.checkForErrors(this)) {
                return false;
            }
        } finally {
            setWaitCursor(false);
        }
        // Stays true for the rest of the frame's life, even after a new object is shown.
        hasBeenDeleted = true;
        postDelete = true;
        // The frame is cleared before postDelete(), so the override finds the new empty object in
        // place.
        clear();
        postDelete();
        setStatusMessage(loc.getResourceByKey("msgDeleted", "Elemento eliminato."));
        if (closeOnSaveOrDelete && !isClosed()) {
            doDefaultCloseAction();
        }
        return true;
    }

    /** Called after a successful delete. */
    protected void postDelete() {
        postDelete = false;
    }

    /** Searches an object; the chosen one or null. */
    protected CdtDACPkBaseClass search(CdtDACPkBaseClass qbe) {
        try {
            SchSearchInfo sinfo = new SchSearchInfo(AutCFGClientSession.getUserSession(), qbe);
            if (systemCriteria != null) {
                sinfo.setSystemCriteria(systemCriteria);
            }
            return (CdtDACPkBaseClass) SchFRMSearch.search(this, qbe, sinfo);
        } catch (SagaException ex) {
            ex.show(this);
            return null;
        }
    }

    protected boolean searchAction() {
        BsfUtils.validateFocusOwner();
        if (!askToSaveIfAltered()) {
            return false;
        }
        // The query is built on a fresh object, so the shown data source is not changed by the
        // search.
        CdtDACPkBaseClass qbe = syncDataSourceWithUI(instantiateNewDataSource());
        // una casella non spuntata di un campo vuoto nell'oggetto mostrato (es. nuovo) non e' un criterio
        CtlDataBoundControl[] controls = getUIControls();
        for (int i = 0; i < controls.length; i++) {
            // Checked boxes, and unchecked boxes on a field the shown object has set, stay in the
            // query as criteria.
            if (controls[i] instanceof CtlWCNCheckBox && !((CtlWCNCheckBox) controls[i]).isSelected()
                    && (dataSource == null || BsfUtils.getFieldValue(dataSource, controls[i].getDataField(), useAccessors) == null)) {
                BsfUtils.setFieldValue(qbe, controls[i].getDataField(), null, useAccessors);
            }
        }
        CdtDACPkBaseClass found = search(qbe);
        if (found == null) {
            return false;
        }
        // The chosen object is read again with the requested details before it is shown.
        return loadDataSource(found);
    }

    /** Reads the shown object again from the server. */
    public boolean refreshAction() {
        BsfUtils.validateFocusOwner();
        if (!askToSaveIfAltered()) {
            return false;
        }
        // For a new object this only shows it again; nothing is read.
        return loadDataSource(dataSource);
    }

    /**
     * Adds the button that confirms the shown object as the choice of the user and closes the frame
     * (frames opened to choose an object).
     */
    public void addSelectionButton() {
        if (btnSelect == null) {
            btnSelect = new CtlWCNButton(BsfActions.CONFIRM, CtlWCNButton.STYLE_TOOLBAR);
            btnSelect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Altered values are saved or dropped first. On cancel the frame stays open
                    // and the choice is not confirmed.
                    if (askToSaveIfAltered()) {
                        setSelectionOk(true);
                        doDefaultCloseAction();
                    }
                }
            });
            toolbar.add(btnSelect);
        }
    }

    /** The object shown, once the user has confirmed the choice. */
    public Object getSelectedObject() {
        return isSelectionOk() ? getDataSource() : null;
    }

    // ---------------------------------------------------------------- frame info

    /** The frame's description plus the type and id of the object shown. */
    protected String getFrameInfo() {
        StringBuilder str = new StringBuilder(super.getFrameInfo());
        str.append("\n- tipo oggetto: ").append(dataSourceType != null ? dataSourceType.getName() : "-");
        if (dataSource != null) {
            str.append("\n- oggetto: ").append(dataSource.getClass().getName()).append(" id=").append(dataSource.getPkid());
        }
        return str.toString();
    }

    // ---------------------------------------------------------------- desktop links

    /** A link can be made while the frame shows a stored object. */
    public GetStatusResult getStatus(GetStatusParams params) throws SagaException {
        // A link needs an object with an id to open again.
        boolean stored = dataSource != null && dataSource.getPkid() != null;
        return new GetStatusResult(stored ? Status.ON : Status.OFF);
    }

    /** A desktop link that opens this frame again on the object shown; null while there is none. */
    public CreateLinkResult createLink(CreateLinkParams params) throws SagaException {
        if (!getStatus(new GetStatusParams()).getStatus().isOn()) {
            return null;
        }
        JSONObject path = new JSONObject();
        path.put(LinkActivator.KEY_FRAME, getClass().getName());
        path.put(LinkActivator.KEY_DAC, dataSource.getClass().getName());
        // The link data holds the frame class, the object class and the id; LinkActivator reads
        // the same keys.
        path.put(LinkActivator.KEY_PKID, dataSource.getPkid().longValue());
        CreateLinkInfo info = new CreateLinkInfo(path, getTitle(), getFrameIcon());
        return new CreateLinkResult(new WkfDesktopLink(LinkActivator.class, info.getPath().toString(), info.getDes(), info.getIcon()));
    }

    public ActivateLinkResult activateLink(ActivateLinkParams params) throws SagaException {
        return new LinkActivator().activateLink(params);
    }

    /** Opens again the frame of a link made by createLink, on the object it names. */
    public static class LinkActivator implements WkfDesktopLinkable {

        static final String KEY_FRAME = "frame";
        static final String KEY_DAC = "dac";
        static final String KEY_PKID = "pkid";

        public ActivateLinkResult activateLink(ActivateLinkParams params) throws SagaException {
            WkfDesktopLink link = params.getLink();
            if (link == null || link.getLinkData() == null) {
                return new ActivateLinkResult(false, new MsgDACMessage(MsgDACMessage.TYPE_ERROR, BsfDesktopLinkActivator.class, "missingLinkData").getMessageContainer());
            }
            BsfFRMPkBaseInternalFrame frm;
            CdtDACPkBaseClass qbe;
            long pkid;
            try {
                JSONObject json = new JSONObject(link.getLinkData());
                // Classes are loaded by name from the link and need no-argument constructors. Bad
                // JSON, a missing class or a wrong type becomes a SagaException.
                frm = (BsfFRMPkBaseInternalFrame) Class.forName(json.getString(KEY_FRAME)).getDeclaredConstructor().newInstance();
                qbe = (CdtDACPkBaseClass) Class.forName(json.getString(KEY_DAC)).getDeclaredConstructor().newInstance();
                pkid = json.getLong(KEY_PKID);
            } catch (JSONException e) {
                throw new SagaException(e);
            } catch (ReflectiveOperationException e) {
                throw new SagaException(e);
            } catch (ClassCastException e) {
                throw new SagaException(e);
            }
            CdtDACPkBaseClass dac = qbe.read(Long.valueOf(pkid));
            if (dac == null || dac.checkForErrors(params.getParentFrame())) {
                return new ActivateLinkResult(false);
            }
            // With no parent frame, a new base frame is used as opener, so the frame opens in the
            // host desktop.
            BsfFRMBaseInternalFrame parent = params.getParentFrame() != null ? params.getParentFrame() : new BsfFRMBaseInternalFrame();
            // Opening the frame runs its loadData. The linked object is set after, so it is the
            // one left shown.
            parent.openForm(frm);
            frm.setDataSource(dac);
            return new ActivateLinkResult(true);
        }

        /** The activator is always ready. */
        public GetStatusResult getStatus(GetStatusParams params) throws SagaException {
            return new GetStatusResult(Status.ON);
        }

        /** The activator shows no object: it makes no link of its own. */
        public CreateLinkResult createLink(CreateLinkParams params) throws SagaException {
            return null;
        }
    }

    /** What a frame hands in to make a desktop link to what it shows. */
    public static class CreateLinkInfo {

        private final JSONObject path;
        private final String des;
        private final Icon icon;

        public CreateLinkInfo(JSONObject path, String des, Icon icon) {
            this.path = path;
            this.des = des;
            this.icon = icon;
        }

        public JSONObject getPath() {
            return path;
        }

        public String getDes() {
            return des;
        }

        public Icon getIcon() {
            return icon;
        }
    }
}
