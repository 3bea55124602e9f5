/*
 * A one-row Swing panel that shows a selected script file's description in a read-only text box,
 * with four buttons: clear it, edit it in a modal editor, pick it from a storage, or import it
 * from a non-repository storage as a repository file. Every path that picks or edits a file ends
 * in setValue, the single place that updates the held file, the text and the tooltip. Each button
 * is enabled only when both a panel-wide flag and its own flag are true, recomputed by
 * updateControlsVisibility after every setter. Each setter forces its flag to false unless
 * MnuUtils.isDebug() returns true.
 */
package it.saga.library.common.script.ui;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnAutoLocalizator;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.script.CmnScriptFile;
import it.saga.library.common.script.CmnScriptFileStorage;
import it.saga.library.common.script.CmnScriptFileStorageFactory;
import it.saga.library.common.script.storage.CmnRepositoryFile;
import it.saga.library.common.script.storage.CmnRepositoryStorage;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Controllo di ricerca script.
 */
@SuppressWarnings("serial")
public class CmnWCNScriptFileSearchControl extends JPanel {

    private static final Log log = Log.getLog(CmnWCNScriptFileSearchControl.class);
    private static final LocLocalizator loc = new LocLocalizator(CmnWCNScriptFileSearchControl.class);

    private CtlWCNTextBox txtName = new CtlWCNTextBox();
    private JPanel pnlButtons = new JPanel();
    private JButton btnClear = new JButton();
    private JButton btnChoose = new JButton();
    private JButton btnEdit = new JButton();
    private JButton btnInsert = new JButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    private FlowLayout buttonsLayout = new FlowLayout();

    /**
     * Script file currently shown; null means nothing is selected. Only setValue assigns it.
     */
    private CmnScriptFile data = null;

    /**
     * Storage ids that the choose and edit actions are limited to; null means every id the storage
     * factory knows.
     */
    private List<String> _storageTypes = null;

    /**
     * Panel-wide flag; each button flag below only takes effect while this one is true, see
     * updateControlsVisibility.
     */
    private boolean _enabled = false;
    private boolean _clearEnabled = false;
    private boolean _editEnabled = false;
    private boolean _chooseEnabled = false;
    private boolean _insertEnabled = false;

    public CmnWCNScriptFileSearchControl() {

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the text box in the center and a left-aligned row of 24x20 buttons on the east, with
     * the panel fixed at 20 pixels high but free to grow in width. The setters at the end must run
     * after the buttons are built, since each one calls updateControlsVisibility.
     */
    private void jbInit() throws Exception {

        this.setSize(new Dimension(437, 20));
        this.setLayout(borderLayout1);
        this.setPreferredSize(new Dimension(437, 20));
        this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
        this.setMinimumSize(new Dimension(55, 20));

        btnClear.setIcon(CmnImages.New);
        btnClear.setMaximumSize(new Dimension(24, 20));
        btnClear.setMinimumSize(new Dimension(24, 20));
        btnClear.setPreferredSize(new Dimension(24, 20));
        btnClear.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnClear_actionPerformed(e);
            }
        });

        btnInsert.setIcon(CmnImages.Import);
        btnInsert.setMaximumSize(new Dimension(24, 20));
        btnInsert.setMinimumSize(new Dimension(24, 20));
        btnInsert.setPreferredSize(new Dimension(24, 20));
        btnInsert.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnInsert_actionPerformed(e);
            }
        });

        btnChoose.setIcon(CmnImages.folder16);
        btnChoose.setMaximumSize(new Dimension(24, 20));
        btnChoose.setMinimumSize(new Dimension(24, 20));
        btnChoose.setPreferredSize(new Dimension(24, 20));
        btnChoose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnChoose_actionPerformed(e);
            }
        });

        btnEdit.setIcon(CmnImages.Pencil2);
        btnEdit.setMaximumSize(new Dimension(24, 20));
        btnEdit.setMinimumSize(new Dimension(24, 20));
        btnEdit.setPreferredSize(new Dimension(24, 20));
        btnEdit.setSize(new Dimension(24, 24));
        btnEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnEdit_actionPerformed(e);
            }
        });

        buttonsLayout.setAlignment(FlowLayout.LEFT);
        buttonsLayout.setHgap(2);
        buttonsLayout.setVgap(0);

        // The name is read-only, so the value changes only through the buttons or setValue.
        txtName.setEditable(false);

        pnlButtons.setLayout(buttonsLayout);
        pnlButtons.add(btnClear, null);
        pnlButtons.add(btnEdit, null);
        pnlButtons.add(btnChoose, null);
        pnlButtons.add(btnInsert, null);
        this.add(pnlButtons, BorderLayout.EAST);
        this.add(txtName, BorderLayout.CENTER);

        CmnAutoLocalizator.autoset(this, loc);

        setEnabled(true);
        setClearEnabled(true);
        setEditEnabled(true);
        setChooseEnabled(true);
        setInsertEnabled(true);
        updateControlsVisibility();
    }

    /**
     * Opens the script editor on the current file, which may be null, limited to the allowed
     * storage types. Whatever the editor returns afterwards, null included, replaces the current
     * value.
     */
    private void btnEdit_actionPerformed(ActionEvent e) {

        CmnFRMScriptEditor frm = new CmnFRMScriptEditor(data, getAllowedStorageTypes(), true, true, true, true);
        CtlUtil.lookForParentForm(this).openModal(frm);
        setValue(frm.getScriptFile());
    }

    /**
     * Asks for a storage type, with no menu when only one is allowed, then for a file from that
     * storage. A cancelled choice at either step leaves the current value unchanged.
     */
    private void btnChoose_actionPerformed(ActionEvent e) {

        String type = chooseStorageType(btnChoose, getAllowedStorageTypes());
        if (type == null) {
            return;
        }

        try {
            // The storage is resolved for the current user session; an unknown id yields null,
            // which is logged and ignored.
            CmnScriptFileStorage storage = CmnScriptFileStorageFactory.getStorage(AutCFGClientSession.getUserSession(), type);
            if (storage == null) {
                log.error("Impossibile trovare lo storage " + type);
                return;
            }

            CmnScriptFile sf = storage.chooseAndOpen(CtlUtil.lookForParentForm(this));
            if (sf != null) {
                setValue(sf);
            }
        } catch (SagaException f) {
            f.printStackTrace();
        }
    }

    public void setEditable(boolean editable) {

        if (!MnuUtils.isDebug()) {
            editable = false;
        }

        updateControlsVisibility();
    }

    /**
     * Overrides JPanel.setEnabled to drive the four buttons and the text box rather than the panel
     * itself. Outside debug mode the flag is always stored as false, so the control stays disabled
     * whatever the caller passes.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (MnuUtils.isDebug() == false) {
            enabled = false;
        }

        this._enabled = enabled;
        updateControlsVisibility();
    }

    public void setStorageTypes(List<String> types) {

        this._storageTypes = types;
    }

    /**
     * Varargs form; the stored list is backed by the given array.
     */
    public void setStorageTypes(String... types) {

        this._storageTypes = Arrays.asList(types);
    }

    /**
     * Text and tooltip are cleared first, so a null value or a file without a script leaves no
     * stale text from the previous value. The text shows the description and the tooltip the
     * script name.
     */
    public void setValue(CmnScriptFile scriptFile) {

        data = scriptFile;
        txtName.setText(null);
        txtName.setToolTipText(null);

        if (scriptFile == null) {
            return;
        }

        txtName.setText(scriptFile.getDescription());
        if (scriptFile.getScript() != null) {
            txtName.setToolTipText(scriptFile.getScript().getName());
        }
    }

    public CmnScriptFile getValue() {

        return data;
    }

    private void btnClear_actionPerformed(ActionEvent e) {

        setValue(null);
    }

    /**
     * Imports a script from a storage other than the repository: after a type and a file are
     * chosen, the repository storage converts the file and the converted file becomes the value.
     * Unlike the choose button, this path does not apply the storage types set on this control.
     */
    private void btnInsert_actionPerformed(ActionEvent e) {

        List<String> types = new ArrayList<>(CmnScriptFileStorageFactory.getStoragesInfoID());
        // Removing the repository means the source is always a different storage from the one the
        // file is converted into.
        types.remove("repository");

        String type = chooseStorageType(btnChoose, types);
        if (type == null) {
            return;
        }

        try {
            CmnScriptFileStorage storage = CmnScriptFileStorageFactory.getStorage(AutCFGClientSession.getUserSession(), type);
            if (storage == null) {
                log.error("Impossibile trovare lo storage " + type);
                return;
            }

            CmnScriptFile sf = storage.chooseAndOpen(CtlUtil.lookForParentForm(this));
            if (sf == null) {
                return;
            }

            // The cast expects the factory to return a CmnRepositoryStorage for the id repository;
            // if it returns null, the import ends with no value change and no log entry.
            CmnRepositoryStorage rs = (CmnRepositoryStorage) CmnScriptFileStorageFactory.getStorage(AutCFGClientSession.getUserSession(), "repository");
            if (rs == null) {
                return;
            }

            CmnRepositoryFile rf = rs.convert(sf);
            setValue(rf);

        } catch (SagaException f) {
            f.printStackTrace();
        }
    }

    /**
     * Returns a new list, so callers can change it without touching _storageTypes. Example: with
     * _storageTypes null and three storages registered in the factory, the result holds their
     * three ids.
     */
    private List<String> getAllowedStorageTypes() {

        List<String> result = new ArrayList<>();

        if (this._storageTypes != null) {
            result = new ArrayList<>(this._storageTypes);
        } else {
            for (CmnScriptFileStorageFactory.StorageInfo info : CmnScriptFileStorageFactory.getStoragesInfo()) {
                result.add(info.getId());
            }
        }

        return result;
    }

    /**
     * Builds one popup action per factory storage whose id is allowed; a null list allows all.
     * With two or more actions it shows a popup under the component and returns its result cast to
     * String. With exactly one it returns that id with no menu, and with none it returns null. The
     * actions sit in a HashMap, so menu order follows hashing, not factory order.
     */
    private static String chooseStorageType(Component currentComponent, List<String> allowedStorageTypes) {

        Map<String, CtlPopupMenuAction> actions = new HashMap<>();

        for (CmnScriptFileStorageFactory.StorageInfo info : CmnScriptFileStorageFactory.getStoragesInfo()) {

            if (allowedStorageTypes != null && (allowedStorageTypes.contains(info.getId()) == false)) {
                continue;
            }

            actions.put(info.getId(), new CtlPopupMenuAction(info.getDes(), info.getId()));
        }

        if (actions.size() > 1) {
            CtlPopupMenu popup = new CtlPopupMenu();
            for (CtlPopupMenuAction action : actions.values()) {
                popup.add(action);
            }

            // Mostra il menu sotto il componente indicato
            return (String) popup.popup(currentComponent, 0, currentComponent.getHeight());
        } else if (actions.size() == 1) {
            return actions.keySet().iterator().next();
        }

        return null;
    }

    /**
     * A button is enabled only if both the panel flag and its own flag are true. Example: _enabled
     * true and _editEnabled false disables only the edit button, while the text box stays enabled.
     */
    private void updateControlsVisibility() {

        btnClear.setEnabled(this._enabled && this._clearEnabled);
        btnEdit.setEnabled(this._enabled && this._editEnabled);
        btnChoose.setEnabled(this._enabled && this._chooseEnabled);
        btnInsert.setEnabled(this._enabled && this._insertEnabled);
        txtName.setEnabled(this._enabled);
    }

    public void setClearEnabled(boolean enabled) {
        if (!MnuUtils.isDebug()) {
            enabled = false;
        }
        this._clearEnabled = enabled;
        updateControlsVisibility();
    }

    /**
     * Reports the button's actual state, so it is false whenever the panel flag is false, even
     * after setClearEnabled(true).
     */
    public boolean isClearEnabled() {

        return btnClear.isEnabled();
    }

    public void setEditEnabled(boolean enabled) {

        // Edit also needs developer mode; if the activation check fails, isDeveloperMode returns
        // false and edit stays off.
        if (!this.isDeveloperMode() || !MnuUtils.isDebug()) {
            enabled = false;
        }

        this._editEnabled = enabled;
        updateControlsVisibility();
    }

    public boolean isEditEnabled() {

        return btnEdit.isEnabled();
    }

    public void setInsertEnabled(boolean enabled) {

        if (MnuUtils.isDebug() == false) {
            enabled = false;
        }

        this._insertEnabled = enabled;
        updateControlsVisibility();
    }

    public boolean isInsertEnabled() {

        return btnInsert.isEnabled();
    }

    public void setChooseEnabled(boolean enabled) {

        if (MnuUtils.isDebug() == false) {
            enabled = false;
        }

        this._chooseEnabled = enabled;
        updateControlsVisibility();
    }

    public boolean isChooseEnabled() {

        return btnChoose.isEnabled();
    }

    /**
     * A SagaException from the activation check is printed and treated as not being in developer
     * mode.
     */
    private boolean isDeveloperMode() {

        try {
            return AtnActivationCheck.isDeveloperMode();
        } catch (SagaException e) {
            e.printStackTrace();
            return false;
        }
    }
}
