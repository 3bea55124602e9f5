/*
 * Provides an internal frame for browsing MsgDACSMS records, with filters by account, remote
 * status and a send-date range over a list grid, and a detail pane below it. The constructor
 * builds the layout in jbInit, fills the combos and grid columns in init, then queues the first
 * refresh on the event thread. Each filter control, and the refresh button, re-runs refresh, which
 * rebuilds the list query from the current filter values. Selecting exactly one list row loads its
 * driver fields and its MsgDACSMSDetail rows. The check-pending button and the right-click popup
 * ask the remote service to update remote status, and they reload the list only when its result
 * asks for it.
 */
package it.saga.library.messages.sms.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.MsgSMSUtils;
import it.saga.library.messages.sms.dacs.MsgDACSMS;
import it.saga.library.messages.sms.dacs.MsgDACSMSAccount;
import it.saga.library.messages.sms.dacs.MsgDACSMSDetail;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusParams;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class MsgFRMSMSRegistry extends BsfFRMBaseInternalFrame {
    /**
     * One static localizator shared by all instances, keyed "MsgFRMSMSRegistry". It supplies every
     * title, label, column header and popup text used below.
     */
    private static LocLocalizator loc = new LocLocalizator("MsgFRMSMSRegistry");
    private JToolBar toolbar = new JToolBar();
    private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH);
    private JPanel pnlMain = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlFilter = new JPanel();
    private JSplitPane splitter = new JSplitPane();
    private JPanel pnlSMS = new JPanel();
    private JPanel pnlDetails = new JPanel();
    private CtlWCNHeadTitle lblSMS = new CtlWCNHeadTitle();
    private CtlWCNHeadTitle lblDetails = new CtlWCNHeadTitle();
    private BorderLayout borderLayout2 = new BorderLayout();
    private CtlWCNGridScroller grdSMS = new CtlWCNGridScroller();
    private CtlWCNGridScroller grdDetails = new CtlWCNGridScroller();
    private CtlWCNComboBox cbxAccount = new CtlWCNComboBox();
    private CtlWCNLabel lblAccount = new CtlWCNLabel();
    private CtlWCNComboBox cbxRemoteStatus = new CtlWCNComboBox();
    private CtlWCNLabel lblRemoteStatus = new CtlWCNLabel();
    private CtlWCNDateBox edtSendDateIni = new CtlWCNDateBox();
    private CtlWCNLabel lblSendDateIni = new CtlWCNLabel();
    private CtlWCNLabel lblSendDateFin = new CtlWCNLabel();
    private CtlWCNDateBox edtSendDateFin = new CtlWCNDateBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private CtlWCNHeadTitle lblRecipients = new CtlWCNHeadTitle();
    private CtlWCNLabel lblDriverJobId = new CtlWCNLabel();
    private CtlWCNLabel lblDriverId = new CtlWCNLabel();
    private CtlWCNLabel lblDriverStatus = new CtlWCNLabel();
    private CtlWCNLabel lblDriverMessage = new CtlWCNLabel();
    private CtlWCNTextBox edtDriverJobId = new CtlWCNTextBox();
    private CtlWCNTextBox edtDriverId = new CtlWCNTextBox();
    private CtlWCNTextBox edtDriverStatus = new CtlWCNTextBox();
    private CtlWCNTextAreaBox edtDriverMessage = new CtlWCNTextAreaBox();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Built with the VALIDATE action, but jbInit then replaces its icon, text and tooltip, and
     * adds its own listener.
     */
    private CtlWCNButton btnCheckPending = new CtlWCNButton(BsfActions.VALIDATE);

    /**
     * The order matters: init expects the controls that jbInit configures. If either step throws,
     * the stack trace is printed and the frame is still returned, possibly half configured.
     */
    public MsgFRMSMSRegistry() {
        setMaximizable(true);
        setResizable(true);
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first load is deferred until the constructor has returned and the frame exists. A
        // SagaException there is shown as a dialog over this frame rather than being thrown to
        // whoever created the frame.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                    try {
                        refresh();
                    } catch (SagaException exc) {
                        exc.show(MsgFRMSMSRegistry.this);
                    }
            }
        });
    }
    /**
     * Loads the account list from the server and sets up the combos and both grids. A
     * RemoteException is wrapped in SagaException. Because everything sits in one try block, a
     * failed account read leaves the status combo and both grids unconfigured.
     */
    private void init() throws SagaException {
        try {
            // A query with no parameters (an empty Object array), ordered by des. refresh compares
            // the selected item value with m.account.pkid. btnCheckPending casts the selected item
            // itself to MsgDACSMSAccount.
            cbxAccount.setItems(MsgSMSUtils.getBLG().readCollection(AutCFGClientSession.getUserSession(), "select a from MsgDACSMSAccount a order by a.des", new Object[0]).getList());
            // Each option's value is a MsgDACSMS status constant, which refresh compares with
            // m.remoteStatus. The second argument is the display text and the third is the icon.
            cbxRemoteStatus.setItems(new CtlComboBoxElement[] {
                new CtlComboBoxObject(MsgDACSMS.REMOTESTATUS_SENT_L,    "SENT",     MsgImages.mailOk),
                new CtlComboBoxObject(MsgDACSMS.REMOTESTATUS_PENDING_L, "PENDING",  CmnImages.Orologio),
                new CtlComboBoxObject(MsgDACSMS.REMOTESTATUS_ERROR_L,   "ERROR",    MsgImages.error)
            });
            grdSMS.setReadOnly(true);
            grdSMS.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
            // Columns bind by property name to MsgDACSMS. The first, headerless column shows
            // remoteStatusIcon next to the status description.
            grdSMS.setColumns(MsgDACSMS.class, new CtlGridColumnDescriptor[] {
                new CtlGridColumnDescriptor("",                     "remoteStatusIcon",        -20),
                new CtlGridColumnDescriptor(loc.get("hdrSMSStatus"),     "remoteStatusDescription", -70),
                new CtlGridColumnDescriptor(loc.get("hdrSMSSendDate"),   "dataIns",                 -70),
                new CtlGridColumnDescriptor(loc.get("hdrSMSAccount"),    "account"),
                new CtlGridColumnDescriptor(loc.get("hdrSMSTesto"),      "testo")
            });
            // These driver fields are display only. grdSMS_selectionChanged fills them from the
            // selected message or clears them.
            edtDriverJobId.setReadOnly(true);
            edtDriverId.setReadOnly(true);
            edtDriverStatus.setReadOnly(true);
            edtDriverMessage.setReadOnly(true);
            grdDetails.setReadOnly(true);
            grdDetails.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
            // Detail rows are MsgDACSMSDetail objects. The anagrafeUnica and recapito columns
            // match the two associations that the detail query fetch-joins.
            grdDetails.setColumns(MsgDACSMSDetail.class, new CtlGridColumnDescriptor[] {
                    new CtlGridColumnDescriptor(loc.get("hdrDetailAn1"),    "anagrafeUnica"),
                    new CtlGridColumnDescriptor(loc.get("hdrDetailRecapito"),    "recapito"),
                    new CtlGridColumnDescriptor(loc.get("hdrDetailTelefono"), "telefono")
            });
        } catch(RemoteException exc) {
            throw new SagaException(exc);
        }
    }
    /**
     * Builds the static layout. The toolbar goes north. The main panel holds the filter panel to
     * the north and a vertical splitter in the centre, with the message list on top and the
     * details below. This method also wires every listener to the private handlers further down.
     */
    private void jbInit() throws Exception {
        this.setTitle(loc.get("windowTitle"));
        this.setSize(new Dimension(589, 513));
        toolbar.setPreferredSize(new Dimension(0, 26));
        toolbar.setFloatable(false);
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRefresh_actionPerformed(e);
            }
        });
        pnlMain.setLayout(borderLayout1);
        pnlFilter.setPreferredSize(new Dimension(10, 60));
        pnlFilter.setLayout(gridBagLayout1);
        pnlFilter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlFilter.setMinimumSize(new Dimension(161, 55));
        splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The top pane takes 60% of any extra height. For example, enlarging the frame by 100 px
        // gives about 60 px to the list and 40 px to the details.
        splitter.setResizeWeight(0.6);
        splitter.setDividerSize(10);
        splitter.setContinuousLayout(true);
        splitter.setDoubleBuffered(true);
        splitter.setOneTouchExpandable(true);
        pnlSMS.setLayout(borderLayout2);
        pnlDetails.setLayout(gridBagLayout2);
        lblSMS.setText(loc.get("lblSMS"));
        lblSMS.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        lblDetails.setText(loc.get("lblDetails"));
        lblDetails.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Any change of list selection updates the whole detail pane through
        // grdSMS_selectionChanged.
        grdSMS.addGridGlobalSelectionListener(new CtlGridGlobalSelectionAdapter() {
            public void selectionChanged(CtlGridSelectionEvent e) {
                grdSMS_selectionChanged(e);
                    }
            });
        // A right-click on the list opens the per-message popup handled in grdSMS_mousePressed.
        grdSMS.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                grdSMS_mousePressed(e);
            }
        });
        cbxAccount.setPreferredSize(new Dimension(29, 20));
        cbxAccount.setMinimumSize(new Dimension(24, 20));
        // All four filter controls share filter_valueChanged, so changing any one of them re-runs
        // the list query with all current filter values.
        cbxAccount.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                filter_valueChanged(e);
            }
        });
        lblAccount.setText(loc.get("lblAccount"));
        lblAccount.setMinimumSize(new Dimension(1, 20));
        cbxRemoteStatus.setPreferredSize(new Dimension(100, 20));
        cbxRemoteStatus.setMinimumSize(new Dimension(100, 20));
        cbxRemoteStatus.setMaximumSize(new Dimension(100, 32767));
        cbxRemoteStatus.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                filter_valueChanged(e);
            }
        });
        lblRemoteStatus.setText(loc.get("lblRemoteStatus"));
        lblRemoteStatus.setMinimumSize(new Dimension(1, 20));
        edtSendDateIni.setPreferredSize(new Dimension(100, 20));
        edtSendDateIni.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                filter_valueChanged(e);
            }
        });
        lblSendDateIni.setText(loc.get("lblSendDateIni"));
        lblSendDateIni.setMinimumSize(new Dimension(1, 20));
        lblSendDateFin.setText(loc.get("lblSendDateFin"));
        lblSendDateFin.setMinimumSize(new Dimension(1, 20));
        edtSendDateFin.setPreferredSize(new Dimension(100, 20));
        edtSendDateFin.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                filter_valueChanged(e);
            }
        });
        lblRecipients.setText(loc.get("lblRecipients"));
        lblRecipients.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        lblDriverJobId.setText(loc.get("lblDriverJobId"));
        lblDriverJobId.setMinimumSize(new Dimension(62, 20));
        lblDriverId.setText(loc.get("lblDriverId"));
        lblDriverId.setPreferredSize(new Dimension(42, 20));
        lblDriverStatus.setText(loc.get("lblDriverStatus"));
        lblDriverStatus.setPreferredSize(new Dimension(57, 20));
        lblDriverMessage.setText(loc.get("lblDriverMessage"));
        edtDriverJobId.setPreferredSize(new Dimension(138, 20));
        edtDriverJobId.setMinimumSize(new Dimension(200, 20));
        edtDriverJobId.setMaximumSize(new Dimension(32767, 20));
        edtDriverId.setPreferredSize(new Dimension(138, 20));
        edtDriverId.setMinimumSize(new Dimension(200, 20));
        edtDriverId.setMaximumSize(new Dimension(32767, 20));
        edtDriverStatus.setPreferredSize(new Dimension(138, 20));
        edtDriverStatus.setMinimumSize(new Dimension(200, 20));
        edtDriverStatus.setMaximumSize(new Dimension(32767, 20));
        btnCheckPending.setIcon(CmnImages.Orologio);
        btnCheckPending.setText(loc.get("btnCheckPending"));
        btnCheckPending.setToolTipText(loc.get("btnCheckPendingTooltip"));
        btnCheckPending.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCheckPending_actionPerformed(e);
            }
        });
        toolbar.add(btnRefresh, null);
        toolbar.add(btnCheckPending, null);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        // Filter grid: row 0 holds the account label and combo (the combo spans columns 1 to 3),
        // then the status label and combo in columns 4 and 5. Row 1 holds the start and end date
        // pairs. Each date box has weightx 0.5, so they share extra width equally.
        pnlFilter.add(edtSendDateFin,      new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlFilter.add(lblSendDateFin,      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pnlFilter.add(lblSendDateIni,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pnlFilter.add(edtSendDateIni,   new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlFilter.add(lblRemoteStatus,  new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlFilter.add(cbxRemoteStatus,      new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        pnlFilter.add(lblAccount,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlFilter.add(cbxAccount,    new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        pnlMain.add(pnlFilter, BorderLayout.NORTH);
        pnlSMS.add(lblSMS, BorderLayout.NORTH);
        pnlSMS.add(grdSMS, BorderLayout.CENTER);
        // JSplitPane treats the "top" and "bottom" constraint strings as its first and second
        // components.
        splitter.add(pnlSMS, "top");
        // Details grid: column 0 holds labels and column 1 the job, id and status fields in rows 1
        // to 3. The message area sits in column 2 across rows 2 and 3, under its label in row 1.
        // Row 4 holds the recipients header. Row 5 holds the detail grid, whose weighty 1.0 gives
        // it all spare height.
        pnlDetails.add(edtDriverMessage,          new GridBagConstraints(2, 2, 1, 2, 0.7, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        pnlDetails.add(edtDriverStatus,          new GridBagConstraints(1, 3, 1, 1, 0.3, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        pnlDetails.add(edtDriverId,          new GridBagConstraints(1, 2, 1, 1, 0.3, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
        pnlDetails.add(edtDriverJobId,          new GridBagConstraints(1, 1, 1, 1, 0.3, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnlDetails.add(lblDriverMessage,  new GridBagConstraints(2, 1, 1, 1, 0.7, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pnlDetails.add(lblDriverStatus,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlDetails.add(lblDriverId,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlDetails.add(lblDriverJobId,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlDetails.add(lblRecipients,   new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlDetails.add(lblDetails,   new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        pnlDetails.add(grdDetails,    new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        splitter.add(pnlDetails, "bottom");
        pnlMain.add(splitter, BorderLayout.CENTER);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }
    /**
     * Rebuilds the list data source from the current filters. A filter with a null value adds no
     * clause. The where clause starts with the always-true "m.pkid = m.pkid " so that every
     * optional clause can begin with "and". Each qPars.add call records its value, and its return
     * is spliced into the text. The values reach the query through withParams(qPars.toArray()), in
     * the order they were added.
     */
    private void refresh() throws SagaException {
        this.setWaitCursor(true);
        try {
            CdtParamsList qPars = new CdtParamsList();
            CmnCodeMarker.TODO(
                ""
            );
            // "left join fetch m.account" loads each message's account in the same query for the
            // account column. "m.dataIns desc" lists the newest messages first. The start bound
            // uses >= on the chosen date. The end bound uses a strict < against CmnDateUtil.addDay
            // of the chosen date. With an end date of the 10th, rows are kept while dataIns is
            // before that shifted date.
            grdSMS.setDataSource(new CtlGridQueryDataSource(
                new CdtDACQuery()
                    .select("m")
                    .from("MsgDACSMS m left join fetch m.account")
                    .where(
                        "m.pkid = m.pkid "
                        + (
                            cbxAccount.getSelectedItemValue() != null
                                ? "and m.account.pkid = " + qPars.add(cbxAccount.getSelectedItemValue())
                                : ""
                        )
                        + (
                            cbxRemoteStatus.getSelectedItemValue() != null
                                ? "and m.remoteStatus = " + qPars.add(cbxRemoteStatus.getSelectedItemValue())
                                : ""
                        )
                        + (
                            edtSendDateIni.getDate() != null
                                ? "and m.dataIns >= " + qPars.add(edtSendDateIni.getDate())
                                : ""
                        )
                        + (
                            edtSendDateFin.getDate() != null
                                ? "and m.dataIns < " + qPars.add(CmnDateUtil.addDay(edtSendDateFin.getDate()))
                                : ""
                        )
                    ).orderBy("m.dataIns desc").withParams(qPars.toArray())
            ));
            // Repaints right away, while the wait cursor is still showing, so the new rows appear
            // before the cursor is restored.
            this.paintImmediately(getBounds());
        } finally {
            // In finally, so that a failed query still restores the normal cursor.
            this.setWaitCursor(false);
        }
    }

    /**
     * The refresh button reuses refresh and shows any SagaException as a dialog over the frame.
     */
    private void btnRefresh_actionPerformed(ActionEvent e) {
        try {
            refresh();
        } catch (SagaException exc) {
            exc.show(this);
        }
    }
    /**
     * Changes not flagged as made by the user return at once, so they never start a query.
     */
    private void filter_valueChanged(ValueChangedEvent e) {
        if (!e.isUserChange()) return;
        try {
            this.refresh();
        } catch (SagaException exc) {
            exc.show(this);
        }
    }

    /**
     * Exactly one selected row fills the driver fields and loads its details. No selection, or
     * several selected rows, clears the fields and the detail grid. Exceptions are shown rather
     * than thrown, and the cursor is reset in finally.
     */
    private void grdSMS_selectionChanged(CtlGridSelectionEvent e) {
        try {
            List messages = grdSMS.getSelectedObjects();
            if (messages.size() == 1) {
                // The cast holds because grdSMS was given MsgDACSMS columns in init, and refresh
                // loads MsgDACSMS rows.
                MsgDACSMS sms = (MsgDACSMS)messages.get(0);
                edtDriverJobId.setValue(sms.getRemoteDriverJobId());
                edtDriverId.setValue(sms.getRemoteDriverId());
                edtDriverStatus.setValue(sms.getRemoteDriverStatus());
                edtDriverMessage.setValue(sms.getRemoteDriverMessage());
                CdtParamsList qPars = new CdtParamsList();
                // Loads the recipients of this one message, ordered by d.pkid. The message's pkid
                // is passed as a query parameter, and the two fetch joins load each row's
                // anagrafeUnica and recapito for the grid columns.
                grdDetails.setDataSource(
                    new CtlGridQueryDataSource(
                        new CdtDACQuery()
                        .select("d")
                        .from("MsgDACSMSDetail d left join fetch d.anagrafeUnica left join fetch d.recapito")
                        .where("d.sms.pkid = " + qPars.add(sms.getPkid()))
                        .orderBy("d.pkid")
                        .withParams(qPars.toArray())
                    )
                );
            } else {
                // Setting each field to null empties it, so values from an earlier single
                // selection are not left on screen.
                edtDriverJobId.setValue(null);
                edtDriverId.setValue(null);
                edtDriverStatus.setValue(null);
                edtDriverMessage.setValue(null);
                grdDetails.clear();
            }
            this.paintImmediately(getBounds());
        } catch (SagaException exc) {
            exc.show(this);
        } finally {
            this.setWaitCursor(false);
        }
    }

    /**
     * Asks the server to update the remote status of the selected account's messages, using the
     * current date range. Either date may be null, and the dates are passed as they stand. The
     * nested try turns a RemoteException into a SagaException, so that one catch shows both kinds.
     * The finally always restores the cursor.
     */
    private void btnCheckPending_actionPerformed(ActionEvent e) {
        setWaitCursor(true);
        try {
            try {
                MsgDACSMSAccount account = (MsgDACSMSAccount)cbxAccount.getSelectedItem();
                // No account selected: an information message from key "pleaseSelectAccount" is
                // shown instead of calling the server. The early return still passes through the
                // outer finally, which resets the cursor.
                if (account == null) {
                    new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgFRMSMSRegistry.class, "pleaseSelectAccount").show(this);
                    return;
                }
                // The account is identified to the server by its name, not by the combo's item
                // value that refresh uses.
                MsgRefreshSMSRemoteStatusResult ckResult = MsgSMSUtils.getBLG().refreshSMSRemoteStatus(
                    AutCFGClientSession.getUserSession(),
                    new MsgRefreshSMSRemoteStatusParams(
                        account.getName(),
                        new MsgRefreshSMSRemoteStatusParams.AccountFilter()
                            .setSentDateIni(edtSendDateIni.getDate())
                            .setSentDateFin(edtSendDateFin.getDate())
                    )
                );
                // The list is reloaded only when the result asks for it, and before the summary
                // message is shown, so the grid is already current behind that dialog.
                if (ckResult.isRefreshNeeded()) {
                    refresh();
                }
                MsgSMSUtils.getCheckPendingSMSResultMessage(ckResult).show(this);
            } catch (RemoteException exc) {
                throw new SagaException(exc);
            }
        } catch (SagaException exc) {
            exc.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Right button only, acting on the grid's current selection. The popup offers a single action
     * that sends just that message to refreshSMSRemoteStatus.
     */
    private void grdSMS_mousePressed(MouseEvent e) {
    if (e.getButton() != MouseEvent.BUTTON3) return;
        MsgDACSMS sms = (MsgDACSMS)grdSMS.getSelectedObject();
        // With nothing selected, no popup is shown.
        if (sms == null) return;
        CtlPopupMenu popup = new CtlPopupMenu();
        popup.add(new CtlPopupMenuAction(
            loc.get("popupRefreshMessageRemoteStatus"),
            "refresh_status"
        ));
        // popup returns the id of the chosen action. The constant-first equals stays false when
        // the result is null, so dismissing the menu does nothing.
        Object result = popup.popup();
        if ("refresh_status".equals(result)) {
            setWaitCursor(true);
            try {
                try {
                    // The single message is wrapped in a one-element array, the same parameter
                    // type used for per-message status refresh.
                    MsgRefreshSMSRemoteStatusResult rResult = MsgSMSUtils.getBLG().refreshSMSRemoteStatus(
                        AutCFGClientSession.getUserSession(),
                        new MsgRefreshSMSRemoteStatusParams(new MsgDACSMS[] {sms})
                    );
                    // As in btnCheckPending_actionPerformed, the list is reloaded with the current
                    // filters only when the server reports that statuses changed.
                    if (rResult.isRefreshNeeded()) {
                        refresh();
                    }
                } catch (RemoteException exc) {
                    throw new SagaException(exc);
                }
            } catch (SagaException exc) {
                exc.show(this);
            } finally {
                setWaitCursor(false);
            }
        }
    }


}
