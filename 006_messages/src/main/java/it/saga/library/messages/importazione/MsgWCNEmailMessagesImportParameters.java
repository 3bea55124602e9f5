/*
 * Swing panel that collects two inputs for importing email messages: a server-side folder path and
 * a destination email account. The path field is read-only and is filled only through a modal
 * folder chooser opened by the button beside it; the account is picked with a search control bound
 * to MsgDACEmailAccounts. controlsBeforeAhead checks both fields and reports every missing one in
 * a single message dialog. getUserParameters then packs the path and the account's pkid into a
 * BonUserParameters map, and the remaining overrides are empty or return null.
 */
package it.saga.library.messages.importazione;

import it.saga.library.bonifiche.BonPanelParameters;
import it.saga.library.bonifiche.BonUserParameters;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.repository.frame.RepFRMManageServerPaths;
import it.saga.library.repository.misc.RepFRMManageServerPathsParams;
import it.saga.library.repository.misc.RepRemoteFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class MsgWCNEmailMessagesImportParameters extends BonPanelParameters {
    /**
     * Localizer keyed by this class name; every label, tooltip and dialog title below is fetched
     * from it by key.
     */
    private static final LocLocalizator loc = new LocLocalizator("MsgWCNEmailMessagesImportParameters");
    private CtlWCNLabel lblServerSideFilesPath = new CtlWCNLabel();
    private CtlWCNTextBox edtServerSideFilesPath = new CtlWCNTextBox();
    private CtlWCNLabel lblServerSidePathInfo = new CtlWCNLabel();
    private CtlWCNButton btnServerSideFilesPath = new CtlWCNButton();
    private CtlWCNLabel lblDestinationAccount = new CtlWCNLabel();
    private CtlWCNSearchControl<MsgDACEmailAccounts> edtDestinationAccount = new CtlWCNSearchControl<MsgDACEmailAccounts>();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel pnlSpacer = new JPanel();

    /**
     * jbInit builds the layout first, and the account control's init still runs if jbInit throws,
     * because the exception is only printed.
     */
    public MsgWCNEmailMessagesImportParameters() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        edtDestinationAccount.init(MsgDACEmailAccounts.class);
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        lblServerSideFilesPath.setRequiredField(true);
        lblServerSideFilesPath.setText(loc.get("lblServerSideFilesPath"));
        // Read-only, so the path can only come from the folder chooser in
        // btnServerSideFilesPath_actionPerformed.
        edtServerSideFilesPath.setEditable(false);
        edtServerSideFilesPath.setMinimumSize(new Dimension(1, 20));
        edtServerSideFilesPath.setMaximumSize(new Dimension(32767, 20));
        lblServerSidePathInfo.setText(loc.get("lblServerSidePathInfo"));
        btnServerSideFilesPath.setToolTipText(loc.get("btnServerSideFilesPathTooltip"));
        btnServerSideFilesPath.setPreferredSize(new Dimension(20, 20));
        btnServerSideFilesPath.setMaximumSize(new Dimension(20, 20));
        btnServerSideFilesPath.setMinimumSize(new Dimension(20, 20));
        btnServerSideFilesPath.setFocusable(false);
        btnServerSideFilesPath.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnServerSideFilesPath_actionPerformed(e);
            }
        });
        lblDestinationAccount.setRequiredField(true);
        lblDestinationAccount.setText(loc.get("lblDestinationAccount"));
        edtDestinationAccount.setPreferredSize(new Dimension(249, 20));
        edtDestinationAccount.setMinimumSize(new Dimension(22, 20));
        edtDestinationAccount.setMaximumSize(new Dimension(2147483647, 20));
        // Grid rows: row 0 is a spacer padded 50 pixels tall; row 1 is the info label across three
        // columns; row 2 holds the path label, field and button; row 3 holds the account label and
        // the control spanning columns 1 and 2. The 20-pixel bottom insets on row 2 open a gap
        // above row 3.
        this.add(edtDestinationAccount, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lblDestinationAccount, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(btnServerSideFilesPath, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
        this.add(lblServerSidePathInfo, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        this.add(lblServerSideFilesPath, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 20, 5), 0, 0));
        this.add(edtServerSideFilesPath, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 20, 0), 0, 0));
        this.add(pnlSpacer, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 50));
    }

    @Override
    public CtlWCNComboBox[] getComboBoxes() {
        return null;
    }

    @Override
    public CtlWCNLabel[] getLabels() {
        return null;
    }

    @Override
    public BonUserParameters getUserParameters() {
        // An account must be selected before this runs, because its pkid is read directly; the
        // path goes in unchanged under server_side_files_path.
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("server_side_files_path", edtServerSideFilesPath.getValue());
        params.put("id_destination_account", edtDestinationAccount.getValue().getPkid());

        BonUserParameters result = new BonUserParameters();
        result.setParameters(params);
        return result;
    }

    @Override
    public boolean controlsBeforeAhead() {
        // Both checks run before any result is decided, so a user missing both fields sees both
        // errors together, queued in the container by addNoThrow.
        MsgDACContainer msgs = new MsgDACContainer();

        if (edtServerSideFilesPath.getValue() == null) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                    MsgWCNEmailMessagesImportParameters.class, "missingServerSideFilesPath"));
        }

        if (edtDestinationAccount.getValue() == null) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,
                    MsgWCNEmailMessagesImportParameters.class, "missingDestinationAccount"));
        }

        // When any new warning or error exists, the messages are shown over the parent form and
        // false is returned to the caller.
        if (msgs.existsNewWarningOrError()) {
            msgs.show(getParentForm());
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void beforeBehind() {
    }

    @Override
    public void beforeView() {
    }

    /**
     * Opens a modal folder chooser that starts at the current path and allows creating new
     * folders; openModal waits until it closes. Cancelling leaves the field unchanged, and
     * otherwise the chosen folder's uniform path replaces the field's value.
     */
    private void btnServerSideFilesPath_actionPerformed(ActionEvent e) {
        RepFRMManageServerPaths frm = new RepFRMManageServerPaths(new RepFRMManageServerPathsParams()
                .setWindowTitle(loc.get("chooseServerFolder"))
                .setPath(new RepRemoteFile(edtServerSideFilesPath.getValue()))
                .setupForFolderSelection().setCreateNewFolderEnabled(true));

        openModal(frm);

        if (frm.isCanceled()) {
            return;
        }

        RepRemoteFile file = frm.getSelectedFile();
        edtServerSideFilesPath.setValue(file.getUniformPath());
    }
}
