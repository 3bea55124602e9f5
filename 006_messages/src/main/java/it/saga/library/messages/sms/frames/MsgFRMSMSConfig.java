/*
 * Manages SMS accounts in an internal window: a grid lists the accounts returned by a query, a
 * details panel binds the selected account's name, description and driver descriptor, and a scroll
 * pane holds a driver-specific configurator built by reflection. Each selection change or user
 * edit runs refreshDetailsPanel, which first writes the previous account's edits back into the
 * grid's buffered row and then binds the panel to the current selection. Saving repeats that
 * write-back, validates the grid, checks that names and descriptions are unique regardless of
 * case, then sends the altered rows in one remote call and reloads. When a grid page is fetched,
 * each account gets its driver descriptor by matching its driver class name against the combo
 * items, so the descriptor list must be loaded before any page arrives. A right-click menu offers
 * sending and status checks, and a row delete is vetoed while messages still reference the
 * account.
 */
package it.saga.library.messages.sms.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.controls.grid.event.CtlGridPageFetchedEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.controls.grid.listener.CtlGridPageFetchedAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.MsgSMSUtils;
import it.saga.library.messages.sms.dacs.MsgDACSMSAccount;
import it.saga.library.messages.sms.drivers.MsgWCNSMSAbstractConfigurator;
import it.saga.library.messages.sms.misc.MsgGetSMSDriverDescriptorsParams;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusParams;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusResult;
import it.saga.library.messages.sms.misc.MsgSMSDriverDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class MsgFRMSMSConfig extends BsfFRMPkBaseInternalFrame
{
    /*localizator*/
    private static LocLocalizator           loc                         = new LocLocalizator ("MsgFRMSMSConfig" );
    private JPanel                          pnlMain                     = new JPanel        ();
    private CtlWCNAidedGridScroller         grdAccounts                 = new CtlWCNAidedGridScroller();
    private BsfPanel                        pnlDetails                  = new BsfPanel              (); //details are handled directly by this panel
    /**
     * Its viewport holds at most one child, the current configurator, and getConfigurator reads it
     * back as component 0.
     */
    private JScrollPane                     pnlConfigHost               = new JScrollPane  ();
    private GridBagLayout                   gridBagLayout1              = new GridBagLayout ();
    private CtlWCNHeadTitle                 lblDetailsHeader            = new CtlWCNHeadTitle        ();
    private CtlWCNLabel                     lblName                     = new CtlWCNLabel            ();
    private CtlWCNLabel                     lblDes                      = new CtlWCNLabel            ();
    private CtlWCNLabel                     lblDriverClassName          = new CtlWCNLabel            ();
    private CtlWCNTextBox                   edtName                     = new CtlWCNTextBox          ();
    private CtlWCNTextBox                   edtDes                      = new CtlWCNTextBox          ();
    private CtlWCNComboBox                  cbxDriverDescriptor         = new CtlWCNComboBox();
    private GridBagLayout                   gridBagLayout2              = new GridBagLayout();
    /**
     * Shown only while a configurator is present in pnlConfigHost.
     */
    private CtlWCNHeadTitle                 lblDriverConfiguration      = new CtlWCNHeadTitle();

    /**
     * The order matters: jbInit builds the layout and wires the listeners, and init fills the
     * combo with driver descriptors. refreshDetailsPanel then runs with nothing selected, so the
     * editors start disabled, and refresh loads the rows last, when the descriptors exist for
     * grdAccounts_pageFetched to match. Any failure is shown in a dialog and the remaining steps
     * are skipped.
     */
    public MsgFRMSMSConfig()
    {
        setResizable        ( true  );
        setMaximizable      ( true );

        try
        {
            jbInit          ();
            init            ();
            refreshDetailsPanel();
            refresh         ();
        }
        catch(Exception exc)    {new SagaException (exc).show (this);}
    }


    /**
     * Sets up the grid columns and the detail bindings by property name. It fetches the driver
     * descriptors from the remote service once, for the life of the frame. A RemoteException is
     * wrapped in a SagaException.
     */
    private void init() throws SagaException
    {
        try
        {
            grdAccounts.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
            grdAccounts.setColumns(
                MsgDACSMSAccount.class,
                new CtlGridColumnDescriptor[] {
                    new CtlGridColumnDescriptor (loc.get("hdrName" ), "name", false),
                    new CtlGridColumnDescriptor (loc.get("hdrDes" ), "des", false),
                    new CtlGridColumnDescriptor (loc.get("hdrDriverDescriptor" ), "driverDescriptor", -185, false)
                }
            );

            pnlDetails.setDataSourceType (MsgDACSMSAccount.class);
            pnlDetails.setUseAccessors  (true);

            edtName.setDataField    ( "name"    );
            edtName.setMaxLength    ( 100       );
            edtDes.setDataField     ( "des"     );
            edtDes.setMaxLength     ( 200       );

            cbxDriverDescriptor.setType(CtlComboBoxElement.class);
            cbxDriverDescriptor.setDataField("driverDescriptor");
            // These combo items are also the lookup table for
            // getDriverDescriptorFromDriverClassName, so accounts can only resolve descriptors the
            // service returned here.
            cbxDriverDescriptor.setItems(MsgSMSUtils.getBLG().getSMSDriverDescriptors(AutCFGClientSession.getUserSession(), new MsgGetSMSDriverDescriptorsParams()).getDescriptors());

            getBtnClear().setVisible(false);
            getBtnDelete().setVisible(false);
        }
        catch(RemoteException exc)
        {
            throw new SagaException(exc);
        }
    }

    /**
     * The layout stacks five rows in pnlMain: grid (0), details header (1), details panel (2),
     * configuration header (3) and configurator host (4). All three editors send their value
     * changes to account_valueChanged.
     */
    private void jbInit() throws Exception
    {
        this.setTitle(loc.get("windowTitle"));
        this.setSize(new Dimension(480, 416));
        pnlMain.setLayout(gridBagLayout1);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        grdAccounts.setPreferredSize(new Dimension(27, 100));
        grdAccounts.setMinimumSize(new Dimension(46, 100));
        grdAccounts.addGridGlobalSelectionListener(
            new CtlGridGlobalSelectionAdapter ()
            {
                public void selectionChanged (CtlGridSelectionEvent e)
                {
                    grdAccounts_selectionChanged(e);
                }
            }
        );
        grdAccounts.addGridPageFetchedListener(new
            CtlGridPageFetchedAdapter(){
                public void pageFetched(CtlGridPageFetchedEvent e) {
                    grdAccounts_pageFetched(e);
                }
            }
        );
        grdAccounts.addMouseListener(new
            MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    grdAccounts_mousePressed(e);
                }
            }
        );

        grdAccounts.addGridRowValueListener(new
            CtlGridRowValueAdapter() {
                public void rowDeleting(CtlGridRowValueVetoableEvent e) {
                    grdAccounts_rowDeleting(e);
                }
            }
        );

        pnlDetails.setPreferredSize(new Dimension(10, 70));
        pnlDetails.setLayout(gridBagLayout2);
        // Gives the viewport the scroll pane's own background, so the empty area under a short
        // configurator matches it.
        pnlConfigHost.getViewport().setBackground(pnlConfigHost.getBackground());
        pnlConfigHost.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlConfigHost.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // With no horizontal scrollbar, the configurator is laid out to the viewport width and
        // only scrolls vertically.
        pnlConfigHost.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        lblDetailsHeader.setText(loc.get("lblDetailsHeader"));
        lblName.setText(loc.get("lblName"));
        lblDes.setText(loc.get("lblDes"));
        lblDriverClassName.setText(loc.get("lblDriverClassName"));
        edtName.setMinimumSize(new Dimension(1, 20));
        edtName.addValueChangedListener(new
            ValueChangedListener () {
                public void valueChanged(ValueChangedEvent e) {
                    account_valueChanged(e);
                }
            }
        );
        edtDes.setMinimumSize(new Dimension(1, 20));
        edtDes.addValueChangedListener(new
            ValueChangedListener () {
                public void valueChanged(ValueChangedEvent e) {
                    account_valueChanged(e);
                }
            }
        );
        cbxDriverDescriptor.setPreferredSize(new Dimension(29, 20));
        cbxDriverDescriptor.setMinimumSize(new Dimension(24, 20));
        cbxDriverDescriptor.setFocusable(false);
        cbxDriverDescriptor.addValueChangedListener(new
            ValueChangedListener () {
                public void valueChanged(ValueChangedEvent e) {
                    account_valueChanged(e);
                }
            }
        );
        lblDriverConfiguration.setText(loc.get("lblDriverConfiguration"));
        // The configurator host is the only row with a vertical weight of 1.0, so it takes all
        // extra height when the window grows. The grid and details rows keep their preferred
        // heights.
        pnlMain.add(pnlConfigHost, new
            GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        pnlDetails.add(cbxDriverDescriptor, new
            GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlDetails.add(edtDes, new
            GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        pnlDetails.add(edtName, new
            GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        pnlDetails.add(lblDriverClassName, new
            GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pnlDetails.add(lblDes, new
            GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlDetails.add(lblName, new
            GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlMain.add(pnlDetails, new
            GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlMain.add(grdAccounts, new
            GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlMain.add(lblDetailsHeader, new
            GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        pnlMain.add(lblDriverConfiguration, new
            GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    }


    /**
     * Only events that report a change in row selection cause a write-back and a rebind. Other
     * selection events return at once.
     */
    private void grdAccounts_selectionChanged(CtlGridSelectionEvent e)
    {
        if(!e.isRowSelectionChanged())
            return;

        try
        {
            refreshDetailsPanel();
        }
        catch(SagaException exc)
        {
            exc.show(this);
        }
    }

    /**
     * Returns null when the viewport is empty. Otherwise it casts the first child, which relies on
     * setConfigurator being the only code that adds to this viewport.
     */
    private MsgWCNSMSAbstractConfigurator getConfigurator()
    {
        if(pnlConfigHost.getViewport().getComponentCount() == 0)
            return null;

        return
            (MsgWCNSMSAbstractConfigurator)pnlConfigHost.getViewport().getComponent(0);
    }

    /**
     * Replaces any current configurator (null just empties the host) and shows the header only
     * when one is present. It then relays out the frame and grows it if needed.
     */
    private void setConfigurator(MsgWCNSMSAbstractConfigurator cfg)
    {
        pnlConfigHost.getViewport().removeAll  ();

        if(cfg != null)
            pnlConfigHost.getViewport().add(cfg);

        lblDriverConfiguration.setVisible(false);
        lblDriverConfiguration.setVisible(cfg != null);

        validate();

        // The frame only grows here and never shrinks. For example, at 416 pixels tall with a new
        // preferred height of 500, the height becomes 500, while a preferred height of 380 leaves
        // it at 416.
        Dimension ps = getPreferredSize();
        if(getHeight() < ps.height)
            setSize(getWidth(),ps.height);

        repaint();
    }

    /**
     * Works in two phases. The first saves the edits of the account bound so far, but only if a
     * source is bound and the panel or the configurator reports changes. The second binds the
     * grid's selected account and rebuilds its configurator. Because the user-edit handler calls
     * this too, every user edit writes back first and then builds a new configurator from the
     * stored string.
     */
    private void refreshDetailsPanel() throws SagaException
    {
        //
        // store data of previous edited account
        //
        MsgWCNSMSAbstractConfigurator configurator = getConfigurator();
        if(
            (pnlDetails.getDataSource() != null) &&
            (    pnlDetails.isAltered   () ||
                 (
                    (configurator != null) &&
                    configurator.isAltered()
                 )
            )
        )
        {
            // Copies the editor values into the bound account before its driver parameters are
            // overwritten.
            pnlDetails.syncDataSourceWithUI();

            MsgDACSMSAccount prevAccount = (MsgDACSMSAccount)pnlDetails.getDataSource();

            // With no configurator, strCfg stays null and the account's driver parameters are set
            // to null.
            String strCfg = null;
            if(configurator != null)
                strCfg = configurator.getConfiguration();

            prevAccount.setDriverParameters(strCfg);

            //
            // refresh new buffered result
            //
            int rowIdx = grdAccounts.getRowIndex(prevAccount);
            grdAccounts.updateDAC(rowIdx,prevAccount);
        }

        //
        // fill with currently selected account
        //
        MsgDACSMSAccount account = (MsgDACSMSAccount)grdAccounts.getSelectedObject();
        if(account != null)
        {
            pnlDetails.setDataSource(account);
            edtName.setEnabled (true);
            edtDes.setEnabled (true);
            cbxDriverDescriptor.setEnabled (true);
            // A configurator is built only when the account has a descriptor that names a console
            // class. Otherwise the host is emptied.
            if(
                account.
                        getDriverDescriptor      () != null &&
                account.
                        getDriverDescriptor      ().
                            getConsoleClassName  () != null
            )
            {
                try
                {
                    // The named class must be a MsgWCNSMSAbstractConfigurator with an accessible
                    // no-argument constructor. A missing class, a failed instantiation or an
                    // access error each becomes a SagaException, and the host keeps its previous
                    // configurator.
                    Class cfgClass =
                        Class.forName(account.getDriverDescriptor().getConsoleClassName());

                    MsgWCNSMSAbstractConfigurator cfg =
                        (MsgWCNSMSAbstractConfigurator)cfgClass.newInstance();

                    // The new configurator gets the account's stored parameter string before it is
                    // shown. After a driver change in the combo, this is the string the previous
                    // configurator wrote during the first phase.
                    cfg.setConfiguration(account.getDriverParameters());

                    setConfigurator(cfg);
                }
                catch(ClassNotFoundException exc)
                {
                    throw new SagaException (exc);
                }
                catch(InstantiationException exc)
                {
                    throw new SagaException (exc);
                }
                catch(IllegalAccessException exc)
                {
                    throw new SagaException (exc);
                }
            }
            else
            {
                setConfigurator(null);
            }
        }
        else
        {
            // With no selection the panel is unbound and cleared, the configurator is removed and
            // the editors are disabled. On the next call the first phase is then skipped.
            pnlDetails.clear();
            setConfigurator(null);
            edtName.setEnabled(false);
            edtDes.setEnabled(false);
            cbxDriverDescriptor.setEnabled(false);
        }
    }

    /**
     * Returns true only after the remote update and the reload succeed. It returns false when the
     * user rejects a validation dialog (any dialog value other than 1 stops the save) or when a
     * SagaException or RemoteException occurs. Those errors are shown here.
     */
    protected boolean saveAction()
    {
        try
        {
            try
            {
                //
                // force detail refresh
                // in order to sync user edit
                //
                refreshDetailsPanel();
                BsfUtils.validateFocusOwner   ();

                //
                // validate grid content
                //
                MsgDACContainer msgs = new MsgDACContainer();
                // Collects the grid's own validation messages. Warnings alone still open the
                // dialog.
                grdAccounts.validate(msgs);
                if
                    (msgs.existsNewWarningOrError() &&
                        msgs.show(this).getValue() != 1)
                    return false;

                /***************************************************************************
                Enforce db like constraints: two accounts cannot have the same desc or
                                             the same name;
                          here the description is used to specify in user language
                ***************************************************************************/
                ArrayList names    = new ArrayList     ();
                ArrayList descs    = new ArrayList     ();
                ArrayList<MsgDACSMSAccount> all =
                                     grdAccounts.getAllLoadedDACs     ();
                Iterator<MsgDACSMSAccount> itr =
                                               all.   iterator        ();
                // A fresh container holds only the uniqueness errors, so the grid messages already
                // handled above are not shown again.
                msgs               = new MsgDACContainer  ();
                while(itr.hasNext())
                {
                    MsgDACSMSAccount account =
                                        itr .next            ();

                    String           name = account.getName  ();
                    name = (name != null) ? name.toLowerCase().trim() : null;
                    String           desc = account.getDes   ();
                    desc = (desc != null) ? desc.toLowerCase().trim() : null;

                    if  (names.contains(name))
                        msgs.addNoThrow(
                            new MsgDACMessage(MsgDACMessage.TYPE_ERROR,MsgFRMSMSConfig.class, "nameMustBeSingle" ,
                                 new LocParameter("name",account.getName()))
                        );

                    else    names.add(name);

                    if  (descs.contains(desc))
                        msgs.addNoThrow(
                            new MsgDACMessage(MsgDACMessage.TYPE_ERROR,MsgFRMSMSConfig.class, "descMustBeSingle" ,
                                 new LocParameter("desc",account.getDes()))
                        );

                    else    descs.add(desc);
                }

                // The check runs over the list from getAllLoadedDACs, so the rows it compares are
                // exactly those the grid returns there.
                if(
                    msgs.   existsNewWarningOrError () &&
                    msgs.   show         (this).getValue() != 1
                )           return false;
                /***************************************************************************/

                //
                // validation succeded: go on with update

                ArrayList dacs = grdAccounts.getAlteredDACs();

                //
                // eventually updates many calls
                //
                MsgSMSUtils.getBLG().updateCollection(
                    AutCFGClientSession.getUserSession(),
                    dacs
                );

                //
                // totaly refresh data
                //
                refresh();

                // Reached only after updateCollection and refresh; the reload replaces every row
                // with the saved values.
                return true;
            }
            catch(RemoteException exc) {
                throw new SagaException(exc);
            }
        }
        catch  (SagaException exc)
        {
            exc.show(this);
            return false;
        }
    }

    /**
     * Replaces the grid's data source with a new query, which reloads the rows and fires
     * page-fetched events again. Rows are sorted by description, with pkid breaking ties, so rows
     * with equal descriptions keep a stable order.
     */
    private void refresh() throws SagaException
    {
        grdAccounts.setDataSource (
            new CtlGridQueryDataSource(
                    new
                            CdtDACQuery ().
                                select      ("a")    .
                                from                ("MsgDACSMSAccount a")    .
                                orderBy     ("a.des, a.pkid")
                )
        );
    }

    /**
     * A linear scan of the combo items that returns the first descriptor with an equal driver
     * class name. A null name, no match or null items all give null.
     */
    private MsgSMSDriverDescriptor getDriverDescriptorFromDriverClassName(String driverClassName)
    {
        if(driverClassName == null)
            return null;

        for(int c = 0; c < cbxDriverDescriptor.getItemCount(); c++)
        {
            MsgSMSDriverDescriptor descr = (MsgSMSDriverDescriptor)cbxDriverDescriptor.getItemAt(c);
            if(descr != null)
                if(driverClassName.equals(descr.getDriverClassName()))
                    return descr;
        }
        return null;
    }

    /**
     * Driver descriptors are matched by their class name for each account in every fetched page.
     * An account whose class name is not among the combo items gets a null descriptor, so it shows
     * no configurator and no right-click menu.
     */
    private void grdAccounts_pageFetched(CtlGridPageFetchedEvent e)
    {
        Iterator<MsgDACSMSAccount> itr = e.getPage().iterator();
        while(itr.hasNext())
        {
            MsgDACSMSAccount account = itr.next();
            account.setDriverDescriptor(getDriverDescriptorFromDriverClassName(account.getDriverClassName()));
        }
    }

    /**
     * Reacts only to the right mouse button and uses the grid's selected account, not the row
     * under the pointer. It returns early when there is no selection or no descriptor.
     */
    private void grdAccounts_mousePressed(MouseEvent e)
    {
        if(e.getButton() != MouseEvent.BUTTON3)
            return;

        MsgDACSMSAccount account = (MsgDACSMSAccount)grdAccounts.getSelectedObject();
        if(account == null)
            return;

        MsgSMSDriverDescriptor drvDesc = account.getDriverDescriptor();
        if(drvDesc == null)
            return;

        CtlPopupMenu popup = new CtlPopupMenu();
        // Menu entries appear only for capabilities the descriptor reports, and the chosen entry
        // is identified by its action string.
        if(drvDesc.isSendSMSSupported())
            popup.add(new CtlPopupMenuAction(loc.get("popupSend"),"send"));
        if(drvDesc.isRefreshSMSRemoteStatusSupported())
            popup.add(new CtlPopupMenuAction(loc.get("popupCheckPending"),"check_pending"));

        Object result = popup.popup();
        if("send".equals(result))
            openModal(new MsgFRMSMSSend(account));
        if("check_pending".equals(result))
        {
            setWaitCursor(true);
            try
            {
                try
                {
                    // Asks the service to refresh remote status for the selected account's name,
                    // with an empty AccountFilter, and shows the summary message built from the
                    // result.
                    MsgRefreshSMSRemoteStatusResult ckResult =
                        MsgSMSUtils.getBLG().refreshSMSRemoteStatus(AutCFGClientSession.getUserSession(), new MsgRefreshSMSRemoteStatusParams(account.getName(), new MsgRefreshSMSRemoteStatusParams.AccountFilter()));
                    MsgSMSUtils.getCheckPendingSMSResultMessage(ckResult).show(this);
                }
                catch(RemoteException exc) {
                    throw new SagaException(exc);
                }
            }
            catch(SagaException exc)
            {
                exc.show(this);
            }
            finally
            {
                // Restores the normal cursor whether the call succeeds or fails.
                setWaitCursor(false);
            }
        }
    }

    /**
     * Changes not flagged as user changes are ignored, so only edits made by the user trigger the
     * write-back and rebind.
     */
    private void account_valueChanged(ValueChangedEvent e)
    {
        try
        {
            if(e.isUserChange())
                refreshDetailsPanel();
        }
        catch(SagaException exc)
        {
            exc.show(this);
        }
    }

    /**
     * Skips the test phase of the vetoable event and checks only real deletions. Rows without a
     * pkid are treated as unsaved and may be deleted without a server query.
     */
    private void grdAccounts_rowDeleting(CtlGridRowValueVetoableEvent e)
    {
        if(e.isTesting())
            return;

        MsgDACSMSAccount account = (MsgDACSMSAccount)e.getOldRowObject();

        if((account == null) || (account.getPkid() == null))
            return;

        setWaitCursor(true);

        try
        {
            //
            // check if account is used by some messages, and prevent deletion
            //
            try
            {
                // Counts the messages whose account pkid equals this one, passing the pkid as a
                // positional parameter.
                int count =
                    MsgSMSUtils.getBLG().
                        count(
                            AutCFGClientSession.getUserSession    (),
                            "from MsgDACSMS m where m.account.pkid = ?",
                            new Object[] { account.getPkid() }
                        );
                // With one or more referencing messages the user sees an error naming the
                // account's description, and the row stays.
                if(count > 0)
                {
                    new MsgDACMessage(
                        MsgDACMessage.TYPE_ERROR,
                        MsgFRMSMSConfig.class,
                        "accountUsedByMessages",
                        new LocParameter("desc",account.getDes())
                    ).show(this);
                    e.setVeto();
                }
            }
            catch(RemoteException exc)
            {
                throw new SagaException(exc);
            }
        }
        catch(SagaException exc)
        {
            exc.show(this);
            // A failed count also vetoes the delete, so a saved row is removed only when the count
            // is confirmed to be zero.
            e.setVeto();
        }
        finally
        {
            setWaitCursor(false);
        }
    }
}
