/*
 * Lists scheduled jobs, which are AutDACCrontable rows, in a grid and lets the user switch a job
 * on or off or remove it through AutSchedulerUtils. After each action the grid is reloaded with
 * readData. The constructor runs jbInit and then initGrid but does not load data, so the caller
 * must call readData or setAppPrefixFilter to fill the grid. The selection listener added in
 * jbInit uses btnAttiva and btnSpegni, which are created only in initGrid, so initGrid must finish
 * before any selection event arrives. Selection changes are also passed to the parent frame when
 * it implements AutScheduledTaskInterface.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACGenericDbOperation;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class AutWCNScheduledTasks extends JPanel {

    /**
     * Localizer keyed by the simple class name; it supplies the checkbox, column, button and
     * message texts.
     */
    private static final LocLocalizator loc = new LocLocalizator(AutWCNScheduledTasks.class.getSimpleName());

    private BorderLayout borderLayout1 = new BorderLayout();
    private CtlWCNAidedGridScroller gridTasks = new CtlWCNAidedGridScroller();
    private CtlWCNCheckBox chkIncludiDisabilitati = new CtlWCNCheckBox();
    /**
     * When null, readData adds no appPrefix criterion and lists jobs of every application;
     * otherwise only rows with an equal appPrefix are read.
     */
    private String appPrefixFilter;
    /**
     * Used for the wait cursor and for showing errors, and told of selection changes when it
     * implements AutScheduledTaskInterface.
     */
    private BsfFRMBaseInternalFrame parent;
    /**
     * Assigned in initGrid from the grid toolbar; its enabled state follows the selected row's
     * flgEnabled.
     */
    private JButton btnAttiva;
    private JButton btnSpegni;
    private JToolBar toolbar = new JToolBar();

  /**
   * Any exception from building the panel is printed and swallowed, so a failure can leave the
   * panel only partly built instead of stopping the caller.
   */
  public AutWCNScheduledTasks(BsfFRMBaseInternalFrame parent, String appPrefixFilter) {
    try {
        this.parent = parent;
        this.appPrefixFilter = appPrefixFilter;
        jbInit();
        initGrid();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Lays out the grid in the center and the checkbox toolbar at the top, and wires the grid and
   * checkbox listeners.
   */
  private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        gridTasks.setToolbarLocation(BorderLayout.EAST);
        gridTasks.addGridRowValueListener(new CtlGridRowValueAdapter() {

                @Override
                public void rowDeleting(CtlGridRowValueVetoableEvent event) {
                    gridTasks_rowDeleting(event);
                }
            });
        gridTasks.addGridGlobalSelectionListener(new CtlGridGlobalSelectionAdapter() {

                @Override
                public void selectionChanged(CtlGridSelectionEvent params) {
                    // The parent is notified before the button states are updated, so it sees the
                    // selection even when no row is selected.
                    if (parent instanceof AutScheduledTaskInterface)
                        ((AutScheduledTaskInterface) parent).selectionChanged(params, gridTasks);
                    AutDACCrontable row = (AutDACCrontable) gridTasks.getSelectedObject();
                    // With no selection the delete, activate and stop actions are all disabled.
                    if (row == null) {
                        gridTasks.setRowDeleteEnabled(false);
                        btnSpegni.setEnabled(false);
                        btnAttiva.setEnabled(false);
                    }
                    else {
                        gridTasks.setRowDeleteEnabled(true);
                        // Exactly one of the two buttons is enabled: for an enabled job only
                        // Spegni is active, and for a disabled job only Attiva is active.
                        btnSpegni.setEnabled(row.getFlgEnabled());
                        btnAttiva.setEnabled(!row.getFlgEnabled());
                    }
                }
            });
        this.add(gridTasks, BorderLayout.CENTER);
    chkIncludiDisabilitati.setPreferredSize(new Dimension(200, 20));
    chkIncludiDisabilitati.setSelected(false);
    chkIncludiDisabilitati.setText(loc.get("includiDisabilitati"));
    // Toggling the checkbox reloads at once, because whether disabled jobs are read is decided
    // inside the query.
    chkIncludiDisabilitati.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                readData();
            }
        });
    toolbar.setFocusable(false);
    toolbar.setFloatable(false);
    toolbar.add(chkIncludiDisabilitati, null);
        this.add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Defines the read-only columns bound to AutDACCrontable, turns off row insertion and adds the
     * activate and stop actions to the grid's own toolbar.
     */
    private void initGrid() {
        CtlGridColumnPropertyFactory pf = null;
        CtlGridColumnDescriptor[] columns = {
            new CtlGridColumnDescriptor(new CtlGridColumnProperty[]{
                                        CtlGridColumnPropertyFactory.newDescription(loc.getResourceByKey("appPrefix")),
                CtlGridColumnPropertyFactory.newField("getAppName()"),
                                        CtlGridColumnPropertyFactory.newPreferredWidth(80),
                                        CtlGridColumnPropertyFactory.newEditable(false)}),
            new CtlGridColumnDescriptor(new CtlGridColumnProperty[]{
                                        CtlGridColumnPropertyFactory.newDescription(loc.getResourceByKey("jobName")),
                                        CtlGridColumnPropertyFactory.newField("jobName"),
                                        CtlGridColumnPropertyFactory.newPreferredWidth(150),
                                        CtlGridColumnPropertyFactory.newEditable(false)}),
            new CtlGridColumnDescriptor(new CtlGridColumnProperty[]{
                                        CtlGridColumnPropertyFactory.newDescription(loc.getResourceByKey("jobDescription")),
                                        CtlGridColumnPropertyFactory.newField("jobDescription"),
                                        CtlGridColumnPropertyFactory.newPreferredWidth(210),
                                        CtlGridColumnPropertyFactory.newEditable(false)}),
            new CtlGridColumnDescriptor(new CtlGridColumnProperty[]{
                                        CtlGridColumnPropertyFactory.newDescription(loc.getResourceByKey("schedulerDbSource")),
                                        CtlGridColumnPropertyFactory.newField("schedulerDbSource"),
                                        CtlGridColumnPropertyFactory.newPreferredWidth(170),
                                        CtlGridColumnPropertyFactory.newEditable(false)}),
            new CtlGridColumnDescriptor(new CtlGridColumnProperty[]{
                                        CtlGridColumnPropertyFactory.newDescription(loc.getResourceByKey("scheduledDescription")),
                CtlGridColumnPropertyFactory.newField("getScheduledDescription()"),
                                        CtlGridColumnPropertyFactory.newPreferredWidth(150),
                                        CtlGridColumnPropertyFactory.newEditable(false)}),
            new CtlGridColumnDescriptor(new CtlGridColumnProperty[]{
                                        CtlGridColumnPropertyFactory.newDescription(loc.getResourceByKey("enabled")),
                                        CtlGridColumnPropertyFactory.newField("flgEnabledIcon"),
                                        CtlGridColumnPropertyFactory.newPreferredWidth(-50),
                                        CtlGridColumnPropertyFactory.newEditable(false)})
        ,
            new CtlGridColumnDescriptor(new CtlGridColumnProperty[]{
                                        CtlGridColumnPropertyFactory.newField("btnOpenDetails"),
                                        CtlGridColumnPropertyFactory.newPreferredWidth(-20),
                                        CtlGridColumnPropertyFactory.newEditable(true)})};
        // Rows passed to setRows are expected to be AutDACCrontable instances, matching the field
        // names given above.
        gridTasks.setColumns(AutDACCrontable.class, columns);
        // Rows come only from readData, so insertion is turned off and the new-row button is
        // hidden.
        gridTasks.setNewRowInsertEnabled(false);
        gridTasks.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        gridTasks.getNewRowButton().setVisible(false);
        // The grid toolbar was placed on the east side in jbInit, so these buttons appear beside
        // the grid rather than in the top toolbar.
        btnAttiva = gridTasks.getToolBar().add(new CtlAction(null, WkfImages.instanceRunningSmall, loc.get("btnAttiva")) {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    abilitaAttivita();
                }
            });
        btnSpegni = gridTasks.getToolBar().add(new CtlAction(null, WkfImages.instanceStoppedSmall, loc.get("btnSpegni")) {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    spegniAttivita();
                }
            });
    // All actions start disabled and are turned on by the selection listener once a row is
    // selected.
    gridTasks.setRowDeleteEnabled(false);
        btnSpegni.setEnabled(false);
        btnAttiva.setEnabled(false);
    }

    /**
     * Builds the query from the current filter and checkbox state, reads the rows and replaces the
     * grid content. Rows are ordered by appPrefix and then jobName. When the read fails, the error
     * is shown and the grid keeps its previous rows.
     */
    public void readData() {
        parent.setWaitCursor(true);
        try {
            ExpQueryDescriptor eqd = new ExpQueryDescriptor("aa")
                                     .addEntity(AutDACCrontable.class, "dac")
                                     .addSelection("{dac}")
                                     .addOrdering("{dac}.appPrefix,{dac}.jobName");
            if (appPrefixFilter != null)
                eqd.addCriteria("{dac}.appPrefix = ?", appPrefixFilter);
            // With the checkbox unchecked only rows with flgEnabled=1 are listed; when it is
            // checked, no criterion is added and enabled and disabled jobs are both read.
            if (!chkIncludiDisabilitati.isSelected())
                eqd.addCriteria("{dac}.flgEnabled=1");
            ExpHQLCarrier query = eqd.buildQuery().getHQL();
            List data = CdtDACGenericDbOperation.readCollectionClientSide(query.getHQL(), query.getParameters());
            gridTasks.setRows(data);
        }
        catch (SagaException ex) {
            ex.show(parent);
            return;
        }
        finally {
            // The finally block restores the normal cursor even after an error or the early
            // return.
            parent.setWaitCursor(false);
        }

    }

    /**
     * Testing events pass through untouched. For a real delete the grid's own removal is always
     * vetoed, and the job is unscheduled through the scheduler only after the user confirms.
     * Reloading then removes the row from the view. If the user cancels, the veto has already kept
     * the row.
     */
    public void gridTasks_rowDeleting(CtlGridRowValueVetoableEvent event) {
                if (!event.isTesting()) {
                    if (event.isDeletedRow()) {
                        event.setVeto(); //la cancellazione avviene tramite lo scheduler, non dalla griglia
                        AutDACCrontable row = (AutDACCrontable)event.getOldRowObject();
                        if (!Msg.warningOkCancel(parent, AutWCNScheduledTasks.class, "confirmDelete"))
                            return;
                        // The descriptor is built only from job name and application prefix,
                        // unlike the toggle actions, which use AutJobDescriptor.valueOf on the
                        // whole row.
                        AutJobDescriptor jobDesc = new AutJobDescriptor(row.getJobName(), row.getAppPrefix());
                        try {
                            AutSchedulerUtils.unscheduleJob(AutCFGClientSession.getUserSession(), jobDesc);
                            // Reached only when unscheduling succeeds; on failure the error is
                            // shown and the grid is not refreshed.
                            readData();
                        }
                        catch (SagaException ex) {
                            ex.show(parent);
                        }
                    }
                }
    }

    /**
     * Only the grid is made read-only; the checkbox and the toolbar actions are not changed here.
     */
    public void setReadOnly(boolean readOnly) {
        gridTasks.setReadOnly(readOnly);
    }

  /**
   * Setting the filter triggers an immediate reload, so this method can also serve as the first
   * load.
   */
  public void setAppPrefixFilter(String appPrefixFilter) {
    this.appPrefixFilter = appPrefixFilter;
    readData();
  }

  /**
   * Schedules the selected job again and reloads, so its flgEnabled state and the button states
   * can be read afresh. It does nothing when no row is selected.
   */
  protected void abilitaAttivita() {
    try {
      AutDACCrontable row = (AutDACCrontable)gridTasks.getSelectedObject();
      if (row == null)
          return;
            AutSchedulerUtils.scheduleJob(AutCFGClientSession.getUserSession(), AutJobDescriptor.valueOf(row));
            readData();
    }
    catch (SagaException exc) {
       exc.show(parent);
    }
  }

  /**
   * Stops the selected job with unscheduleJobWithoutDeleteFromCrontable, while the delete path in
   * gridTasks_rowDeleting calls unscheduleJob. It does nothing when no row is selected.
   */
  protected void spegniAttivita() {
    try {
      AutDACCrontable row = (AutDACCrontable)gridTasks.getSelectedObject();
      if (row == null)
          return;
            AutSchedulerUtils.unscheduleJobWithoutDeleteFromCrontable(AutCFGClientSession.getUserSession(), AutJobDescriptor.valueOf(row));
            readData();
    }
    catch (SagaException exc) {
       exc.show(parent);
    }
  }

  /**
   * Exposes the top toolbar that holds the include-disabled checkbox, so a host can add its own
   * controls next to it.
   */
  public JToolBar getToolbar() {
    return toolbar;
  }
}
