/*
 * Internal frame for viewing and editing configuration parameters in three scopes: global and
 * per-user rows read from the database, and global-session values read from the client session
 * cache for one application. The constructor builds the layout in jbInit, then init loads the
 * application list, user list and scope choices, applies any presets from AutFRMParametersParams
 * and fills the grid through refreshGrid, which turns each result into an
 * AutDACStringParamDescriptor row in showParams. The scope, user and application combos and the
 * key box share one pattern: a user change with unsaved grid edits asks whether to save, and the
 * active* fields remember the last accepted selection so it can be restored. save sends deleted,
 * updated and new rows in one alterParameters call and reloads the grid, while updateButtons keeps
 * the controls in step with the grid's dirty state and the chosen scope. Debug builds and deployer
 * users also get cache-reset and deploy actions.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.log.AutLogParameters;
import it.saga.library.authentication.misc.AutFRMParametersParams;
import it.saga.library.authentication.misc.AutForceEverybodyCachesRealignParams;
import it.saga.library.authentication.misc.AutParamsCacheRealignDeployer;
import it.saga.library.authentication.misc.AutParamsDeployer;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.event.CtlGridCellValueEvent;
import it.saga.library.controls.grid.event.CtlGridCellValueVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridCellValueListener;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.controls.grid.tablecell.renderer.CtlTableCellRenderer_String;
import it.saga.library.esb.EsbImages;
import it.saga.library.esb.EsbPermissions;
import it.saga.library.esb.deployer.EsbDeployableInterface;
import it.saga.library.esb.deployer.EsbDeployerUtils;
import it.saga.library.esb.deployer.misc.EsbDeployInteractiveParams;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgACTOkCancel;
import it.saga.library.messages.MsgACTYesNo;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrImages;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class AutFRMParameters extends BsfFRMBaseInternalFrame
{
    /**
     * Used only in save, to trace each updated or new value when finest logging is on.
     */
    private static final AutLogParameters paramsLog = new AutLogParameters(AutFRMParameters.class);
    private static final LocLocalizator loc = new LocLocalizator(AutFRMParameters.class.getSimpleName());
    /**
     * Static, so it is shared by every open frame: each init overwrites it with its own freshly
     * read list, and getApps and checkAppPrefixExistence read whatever the last init stored.
     */
    private static CmnDACAppDescriptor[] apps = null;
    /**
     * Built in init in prefix order with an empty first entry, while cbxAppPrefix itself is
     * ordered by description; nothing in this class reads it except its public getter.
     */
    private CtlComboBoxStringItem[] appPrefixColumnComboItems;
    /**
     * Fixed presets for this window; a non-null scope, user or prefix locks or hides the matching
     * filter in updateButtons and adds a suffix to the title.
     */
    private AutFRMParametersParams params;
    /**
     * These four fields hold the last accepted filter values; the change handlers restore them
     * when the user cancels the switch or the save before it fails.
     */
    private Long activeIdUser = null;
    private String activeAppPrefix = null;
    private String activeKeyName = null;
    private int activeScope = 0;

    private CtlWCNAidedGridScroller grdParams = new CtlWCNAidedGridScroller();
    private JPanel pnlCenter = new JPanel();
    private JPanel pnlFilter = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JToolBar pnlButton = new JToolBar();
    private CtlWCNButton btnRefresh = new CtlWCNButton(CmnImages.Refresh2);
    private CtlWCNButton btnSave = new CtlWCNButton(CmnImages.Save);
    private JPanel pnlCombos = new JPanel();
    private JPanel pnlScope = new JPanel();
    private CtlWCNLabel lblScope = new CtlWCNLabel();
    private CtlWCNComboBox cbxScope = new CtlWCNComboBox();
    private JPanel pnlUsers = new JPanel();
    private CtlWCNLabel lblUsers = new CtlWCNLabel();
    private CtlWCNComboBox cbxUsers = new CtlWCNComboBox();
    private JPanel pnlAppPrefix = new JPanel();
    private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
    private CtlWCNComboBox cbxAppPrefix = new CtlWCNComboBox();
    private JPanel pnlKeyName = new JPanel();
    private CtlWCNLabel lblKeyName = new CtlWCNLabel();
    private CtlWCNTextBox txtKeyName = new CtlWCNTextBox();
    private JPanel pnlMain = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout6 = new BorderLayout();
    private BorderLayout borderLayout7 = new BorderLayout();
    private BorderLayout borderLayout8 = new BorderLayout();
    private BorderLayout borderLayout9 = new BorderLayout();
    private CtlWCNButton btnClearCache = new CtlWCNButton(AutImages.eraser);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Each convenience constructor only fills an AutFRMParametersParams and delegates to the
     * constructor that takes one.
     */
    public AutFRMParameters() throws AutEXCSessionException
    {
        this(new AutFRMParametersParams());
    }

    public AutFRMParameters(String appPrefix) throws AutEXCSessionException
    {
        this(new AutFRMParametersParams().setAppPrefix(appPrefix));
    }

    public AutFRMParameters(int scope) throws AutEXCSessionException
    {
        this(new AutFRMParametersParams().setScope(scope));
    }

    public AutFRMParameters(Long idUser) throws AutEXCSessionException
    {
        this(new AutFRMParametersParams().setIdUser(idUser));
    }

    public AutFRMParameters(String appPrefix, Long idUser) throws AutEXCSessionException
    {
        this(new AutFRMParametersParams().setAppPrefix(appPrefix).setIdUser(idUser));
    }

    public AutFRMParameters(String appPrefix, int scope) throws AutEXCSessionException
    {
        this(new AutFRMParametersParams().setAppPrefix(appPrefix).setScope(scope));
    }

    /**
     * Any exception from building or loading the frame is rethrown wrapped as
     * AutEXCSessionException, so the caller gets no half-initialised window.
     */
    public AutFRMParameters(AutFRMParametersParams params) throws AutEXCSessionException
    {
        setResizable(true);
        setMaximizable(true);

        // A null argument behaves like an empty preset, so later code can call params getters
        // without null checks.
        this.params = params != null ? params : new AutFRMParametersParams();

        try
        {
            // jbInit must come first: it registers the combo listeners and lays out the controls
            // that init then fills with items and presets.
            jbInit();
            init();
        }
        catch(Exception exc)
        {
            throw AutEXCSessionException.wrap(exc);
        }

        // The title depends only on params, so it can be computed after loading; with a global
        // scope and an application preset it reads title, global suffix, then the application
        // suffix.
        setTitle(computeTitle());
    }

    /**
     * Appends a suffix per non-null preset in the order scope, user, application; a user or
     * application that cannot be described shows "???" in its place.
     */
    private String computeTitle()
    {
        String result = loc.get("windowTitle");

        if(params.getScope() != null)
            result += " " + loc.get(params.isScopeGlobal() ? "windowTitleSuffixScopeGlobal" : "windowTitleSuffixScopeUser");

        if(params.getIdUser() != null)
        {
            // Looked up again from the service rather than from cbxUsers, so the title works even
            // for a user that is missing from the combo.
            UtrDACUtentiruoli utr = UtrService.readUser(params.getIdUser());
            result += " " + (utr != null ? utr.getDescrizione() : "???");
        }

        if(params.getAppPrefix() != null)
        {
            try
            {
                String appDes = CmnService.getApplicationDescription(params.getAppPrefix());
                result += " " + loc.get("windowTitleSuffixAppPrefix", new LocParameter("des", appDes != null ? appDes : "???"));
            }
            catch(SagaException exc)
            {
                // A failure reading the application description is shown to the user and only that
                // suffix is left out; the rest of the title is still returned.
                exc.show(this);
            }
        }

        return result;
    }

    private boolean isScopeSet()
    {
        return cbxScope.getSelectedItemValue() != null;
    }

    /**
     * Returns -1 when no scope is selected, a value that matches none of the AutCFGParamScope
     * constants compared against elsewhere.
     */
    public int getScope()
    {
        Object value = cbxScope.getSelectedItemValue();
        return value != null ? ((Integer)value).intValue() : -1;
    }

    /**
     * Also records the value as activeScope, so a programmatic selection becomes the state to
     * revert to.
     */
    private void setScope(int scope)
    {
        cbxScope.setSelectedItemByValue(new Integer(scope));
        activeScope = getScope();
    }

    /**
     * Comes from the fixed presets, not from txtKeyName: refreshGrid uses it as a key prefix and
     * new rows start with it as their key.
     */
    public String getParamKeyPrefix()
    {
        return params.getParamKeyPrefix();
    }

    public CtlComboBoxElement[] getAppPrefixColumnComboItems()
    {
        return appPrefixColumnComboItems;
    }

    public String getAppPrefix()
    {
        return (String)cbxAppPrefix.getSelectedItemValue();
    }

    public String getKeyName()
    {
        return txtKeyName.getValue();
    }

    /**
     * Selects the first item whose prefix equals the argument, or a null item when the argument is
     * null; when nothing matches, index 0 is selected, so an unknown prefix silently falls back to
     * the first entry.
     */
    private void setAppPrefix(String appPrefix)
    {
        for(int c=0;c<cbxAppPrefix.getItemCount();c++)
        {
            CmnDACAppDescriptor descr = (CmnDACAppDescriptor)cbxAppPrefix.getItemAt(c);
            if((descr == null && appPrefix == null) ||
               (descr != null && descr.getAppPrefix().equals(appPrefix)))
            {
                cbxAppPrefix.setSelectedIndex(c);
                activeAppPrefix = getAppPrefix();
                return;
            }
        }

        cbxAppPrefix.setSelectedIndex(0);
        activeAppPrefix = getAppPrefix();
    }

    public Long getIdUser()
    {
        return (Long)cbxUsers.getSelectedItemValue();
    }

    /**
     * Matches on the user's pkid and falls back to index 0 when the id is not in the list; every
     * item must be non-null because getPkid is called on each.
     */
    private void setIdUser(Long idUser)
    {
        for(int c=0;c<cbxUsers.getItemCount();c++)
        {
            UtrDACUtentiruoli utr = (UtrDACUtentiruoli)cbxUsers.getItemAt(c);
            if(utr.getPkid().equals(idUser))
            {
                cbxUsers.setSelectedIndex(c);
                activeIdUser = getIdUser();
                return;
            }
        }

        cbxUsers.setSelectedIndex(0);
        activeIdUser = getIdUser();
    }

    /**
     * Recomputes every enabled and visible flag from the grid's dirty state, the selected scope
     * and the presets; called after each load, row add or delete and cell edit.
     */
    private void updateButtons()
    {
        btnSave.setEnabled(grdParams.isDirty());
        // While there are unsaved edits the refresh button becomes a cancel button;
        // btnRefresh_actionPerformed then asks before discarding them.
        btnRefresh.setText(loc.get(grdParams.isDirty() ? "btnCancel" : "btnRefresh"));
        pnlScope.setEnabled(params.getScope() == null);
        cbxScope.setEnabled(params.getScope() == null);
        // The user picker only matters for user scope, where both the query and new rows need an
        // id.
        pnlUsers.setVisible(getScope() == AutCFGParamScope.SCOPE_USER);
        cbxUsers.setEnabled(params.getIdUser() == null);
        pnlAppPrefix.setVisible(params.getAppPrefix() == null);
        // Application filter, key filter and grid editing all stay disabled until a scope is
        // chosen, because refreshGrid shows nothing without one.
        cbxAppPrefix.setEnabled(params.getAppPrefix() == null && isScopeSet());
        txtKeyName.setEnabled(isScopeSet());
        grdParams.setEditable(isScopeSet());
        // The cache-reset button only appears in debug mode, matching the extra global-session
        // scope offered in init.
        btnClearCache.setVisible(MnuUtils.isDebug());
    }

    /**
     * Wires listeners and lays out the controls; it loads no data, which is left to init.
     */
    private void jbInit() throws Exception
    { 
        super.addStatusbarToContentPane();

        // Row lifecycle hooks: adding is refused without a scope, and a new row is stamped with
        // the current filters so it is saved under what the user is looking at.
        grdParams.addGridRowValueListener(new CtlGridRowValueAdapter()
        {
            public void rowAdding(CtlGridRowValueVetoableEvent e)
            {
                // Without a scope there would be nothing to stamp on the new row in rowAdded.
                if(!isScopeSet())
                    e.setVeto();
            }

            public void rowAdded(CtlGridRowValueEvent e)
            {
                // The row is marked as created so save picks it up through getNewRows; its key
                // starts as the preset key prefix, or null when there is none.
                AutDACStringParamDescriptor newRow = (AutDACStringParamDescriptor)e.getNewRowObject();
                newRow.setCreated();
                newRow.setScope(getScope());
                newRow.setAppPrefix(getAppPrefix());
                newRow.setParamKey(getParamKeyPrefix());

                // Only user-scope rows carry an owner; global rows leave idUser unset.
                if(getScope() == AutCFGParamScope.SCOPE_USER)
                    newRow.setIdUser(getIdUser());

                updateButtons();
            }

            public void rowDeleted(CtlGridRowValueEvent e)
            {
                updateButtons();
            }
        });

        cbxScope.setFocusable(false);
        cbxScope.addValueChangedListener(new ValueChangedListener()
        {
            public void valueChanged(ValueChangedEvent e)
            {
                cbxScope_valueChanged(e);
            }
        });

        cbxUsers.setFocusable(false);
        cbxUsers.addValueChangedListener(new ValueChangedListener()
        {
            public void valueChanged(ValueChangedEvent e)
            {
                cbxUsers_valueChanged(e);
            }
        });

        cbxAppPrefix.addValueChangedListener(new ValueChangedListener()
        {
            public void valueChanged(ValueChangedEvent e)
            {
                cbxAppPrefix_valueChanged(e);
            }
        });

        txtKeyName.addValueChangedListener(new ValueChangedListener()
        {
            public void valueChanged(ValueChangedEvent e)
            {
                txtKeyName_valueChanged(e);
            }
        });

        btnSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSave_actionPerformed(e);
            }
        });
        btnRefresh.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRefresh_actionPerformed(e);
            }
        });


        // Only the changed notification is used, to refresh the save and refresh buttons; changes
        // are never vetoed.
        grdParams.addGridCellValueListener(new CtlGridCellValueListener()
        {
            public void cellValueChanging(CtlGridCellValueVetoableEvent e)
            {
            }

            public void cellValueChanged(CtlGridCellValueEvent e)
            {
                grdParams_cellValueChanged(e.getRowIndex(), e.getColumnIndex(), e.getOldValue(), e.getNewValue());
            }
        });
        // Right clicks on the grid open the deploy menu in grdParams_mouseClicked.
        grdParams.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                grdParams_mouseClicked(e);
            }
        });

        lblUsers.setText(loc.get("lblUser"));
        lblScope.setText(loc.get("lblType"));
        lblAppPrefix.setText(loc.get("lblPrefix"));
        lblKeyName.setText(loc.get("lblKeyName"));
        btnSave.setText(loc.get("btnSave"));
        btnRefresh.setText(loc.get("btnRefresh"));

        txtKeyName.setMinimumSize(new Dimension(150, 20));

        // Default window size; the grid in the centre takes the space left over by the toolbar and
        // filter row.
        this.setSize(new Dimension(800, 440));
        pnlCenter.setLayout(borderLayout1);
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
        pnlFilter.setLayout(borderLayout4);
        pnlUsers.setLayout(borderLayout7);
        pnlAppPrefix.setLayout(borderLayout8);
        pnlKeyName.setLayout(borderLayout9);
        pnlCombos.setLayout(gridBagLayout1);
        pnlCombos.setPreferredSize(new Dimension(490, 45));
        pnlCombos.setBorder(BorderFactory.createEmptyBorder(5,25,5,5));
        pnlScope.setLayout(borderLayout6);
        pnlMain.setLayout(borderLayout3);
        
        btnClearCache.setText(loc.get("btnClearCache"));
        btnClearCache.setToolTipText(loc.get("btnClearCacheTooltip"));
        btnClearCache.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnClearCache_actionPerformed(e);
            }
        });

        pnlAppPrefix.add(lblAppPrefix, java.awt.BorderLayout.NORTH);
        pnlAppPrefix.add(cbxAppPrefix, java.awt.BorderLayout.CENTER);
        pnlKeyName.add(lblKeyName, java.awt.BorderLayout.NORTH);
        pnlKeyName.add(txtKeyName, java.awt.BorderLayout.CENTER);
        pnlUsers.add(lblUsers, java.awt.BorderLayout.NORTH);
        pnlUsers.add(cbxUsers, java.awt.BorderLayout.CENTER);
        pnlScope.add(lblScope, java.awt.BorderLayout.NORTH);
        pnlScope.add(cbxScope, java.awt.BorderLayout.CENTER);

        pnlButton.add(btnSave, null);
        pnlButton.add(btnRefresh, null);
        pnlButton.add(btnClearCache, null);
        // The four filter panels sit side by side in one GridBag row with equal weights, so they
        // share the width evenly; only the last has no right inset.
        pnlCombos.add(pnlScope, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnlCombos.add(pnlUsers, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnlCombos.add(pnlAppPrefix, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnlCombos.add(pnlKeyName, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(grdParams, java.awt.BorderLayout.CENTER);
        pnlFilter.add(pnlCombos, java.awt.BorderLayout.CENTER);
        pnlMain.add(pnlFilter, java.awt.BorderLayout.NORTH);
        pnlMain.add(pnlCenter, java.awt.BorderLayout.CENTER);
        this.getContentPane().add(pnlMain, java.awt.BorderLayout.CENTER);
        // The button toolbar goes above the filters and grid.
        this.getContentPane().add(pnlButton, java.awt.BorderLayout.NORTH);

        pnlButton.setFloatable(false);
        pnlButton.setBorderPainted(false);
    }

    /**
     * Grid renderer for the value column that shows the text "[null]" for a null value, so an
     * empty string and a missing value look different.
     */
    public static class NullableStringCellRenderer extends CtlTableCellRenderer_String
    {
        public NullableStringCellRenderer(CtlWCNGrid grid)
        {
            super(grid);
        }

        public void setRendererValue(JComponent editor, Object value)
        {
            super.setRendererValue(editor, value != null ? value : "[null]");
        }
    }

    /**
     * Linear search by prefix; the appPrefix argument must be non-null because equals is called on
     * it.
     */
    private boolean contains(ArrayList<CmnDACAppDescriptor> list, String appPrefix)
    {
        Iterator<CmnDACAppDescriptor> itr = list.iterator();
        while(itr.hasNext())
            if(appPrefix.equals(itr.next().getAppPrefix()))
                return true;
        return false;
    }

    /**
     * In-place bubble sort, case-insensitive, either by prefix or by description; for prefixes b,
     * A, c the first pass swaps b and A, the second pass swaps nothing and the loop stops early.
     * Every compared prefix or description must be non-null.
     */
    private void sort(CmnDACAppDescriptor[] apps, boolean byAppPrefix)
    {
        for(int c=0;c<apps.length-1;c++)
        {
            boolean changed = false;

            for(int j=0;j<apps.length-1;j++)
            {
                CmnDACAppDescriptor a1 = apps[j];
                CmnDACAppDescriptor a2 = apps[j + 1];

                if(byAppPrefix && a1.getAppPrefix().compareToIgnoreCase(a2.getAppPrefix()) > 0 ||
                   !byAppPrefix && a1.getDescription().compareToIgnoreCase(a2.getDescription()) > 0)
                {
                    apps[j] = a2;
                    apps[j + 1] = a1;

                    changed = true;
                }
            }

            // No swap in a full pass means the array is already ordered.
            if(!changed)
                break;
        }
    }

    /**
     * Loads the application list, the column combo items, the grid columns, the users and the
     * scope choices, then applies the presets and fills the grid; a RemoteException is rethrown as
     * SagaException.
     */
    private void init() throws SagaException
    {
        try
        {
            // leggo l'elenco delle applicazioni
            ArrayList<CmnDACAppDescriptor> appsList = new ArrayList<CmnDACAppDescriptor>(Arrays.asList(CmnUtils.getBLG().getDACAppDescriptors(AutCFGClientSession.getUserSession())));

            // A descriptor for the "mnu" prefix is added when the server list lacks one, so its
            // parameters can still be filtered and checked.
            if(!contains(appsList, "mnu"))
            {
                CmnDACAppDescriptor mnuAD = new CmnDACAppDescriptor("mnu", "Menu");
                appsList.add(mnuAD);
            }
            apps = appsList.toArray(new CmnDACAppDescriptor[appsList.size()]);

            // Sorted by prefix first so the column combo items, built next, come out in prefix
            // order behind an empty entry at index 0.
            sort(apps, true);

            appPrefixColumnComboItems = new CtlComboBoxStringItem[apps.length + 1];
            appPrefixColumnComboItems[0] = new CtlComboBoxStringItem(null, null);
            for(int i=0;i<apps.length;i++)
                appPrefixColumnComboItems[i + 1] = new CtlComboBoxStringItem(apps[i].getAppPrefix(), apps[i].getAppPrefix());

            // Sorted again by description only after the column items are built, so the filter
            // combo lists applications by readable name.
            sort(apps, false);

            cbxAppPrefix.setItems(apps);

            new CtlGridColumnPropertyFactory();

            CtlGridColumnDescriptor[] columns =
            {
                      new CtlGridColumnDescriptor(
                              new CtlGridColumnProperty[] {
                                    CtlGridColumnPropertyFactory.newDescription(loc.get("gridPrefix")),
                                    CtlGridColumnPropertyFactory.newField("appPrefix"),
                                    CtlGridColumnPropertyFactory.newPreferredWidth(-50)
                              })
                    , new CtlGridColumnDescriptor(
                              new CtlGridColumnProperty[] {
                                    CtlGridColumnPropertyFactory.newDescription(loc.get("gridKey")),
                                    CtlGridColumnPropertyFactory.newField("paramKey"),
                                    CtlGridColumnPropertyFactory.newPreferredWidth(300),
                                    CtlGridColumnPropertyFactory.newBehaviourInstance(new CtlTableCellBehaviour_String(grdParams.getGrid(), 100))
                              })
                    , new CtlGridColumnDescriptor(
                              new CtlGridColumnProperty[] {
                                    CtlGridColumnPropertyFactory.newDescription(loc.get("gridValue")),
                                    CtlGridColumnPropertyFactory.newField("paramValue"),
                                    CtlGridColumnPropertyFactory.newPreferredWidth(200),
                                    CtlGridColumnPropertyFactory.newEditable(true),
                                    CtlGridColumnPropertyFactory.newBehaviourInstance(new CtlTableCellBehaviour_String(grdParams.getGrid(), 2000)),
                                    CtlGridColumnPropertyFactory.newRendererClass(NullableStringCellRenderer.class)
                              })
                    , new CtlGridColumnDescriptor(
                              new CtlGridColumnProperty[] {
                                    CtlGridColumnPropertyFactory.newDescription(""),
                                    CtlGridColumnPropertyFactory.newField("infoIcon"),
                                    CtlGridColumnPropertyFactory.newPreferredWidth(-20)
                              })
            };

            grdParams.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
            // Rows are bound to AutDACStringParamDescriptor fields by the names given in the
            // column descriptors; only the value column is marked editable.
            grdParams.setColumns(AutDACStringParamDescriptor.class, columns);
            // Automatic insertion of a blank row is turned off, so rows are only added through the
            // grid's explicit add action, which rowAdding can veto.
            grdParams.setAutoRowInsertEnabled(false);


            try
            {
                // Users with the impersonate permission can pick any user; everyone else gets only
                // their own logon user and the combo cannot be enabled.
                if(UtrService.hasPermission(AutCFGClientSession.getLogonUser().getPkid(), "aut", "user_parameters.user_impersonate"))
                {
                    cbxUsers.setItems(UtrDACUtentiruoli.leggiUtenti());
                    cbxUsers.setEnabledAllowed(true);
                }
                else
                {
                    cbxUsers.setItems(new CtlComboBoxElement[] { AutCFGClientSession.getLogonUser() });
                    cbxUsers.setEnabledAllowed(false);
                }
                // The logon user is preselected in both cases, so user scope starts on the current
                // user.
                cbxUsers.setSelectedItem(AutCFGClientSession.getLogonUser());
            }
            catch(Exception exc)
            {
                throw AutEXCSessionException.wrap(exc);
            }

            // Global-session scope is offered only in debug mode; the other two scopes are always
            // available.
            if(MnuUtils.isDebug())
                cbxScope.setItems(new CtlComboBoxElement[]
                                {
                                  new CtlComboBoxObject(new Integer(AutCFGParamScope.SCOPE_GLOBAL_SESSION), loc.get("cmbGlobalSession"), AutImages.dataGear)
                                , new CtlComboBoxObject(new Integer(AutCFGParamScope.SCOPE_GLOBAL), loc.get("cmbGlobal"), AutImages.data)
                                , new CtlComboBoxObject(new Integer(AutCFGParamScope.SCOPE_USER), loc.get("cmbUser"), UtrImages.User16)
                                });
            else
                cbxScope.setItems(new CtlComboBoxElement[]
                                {
                                  new CtlComboBoxObject(new Integer(AutCFGParamScope.SCOPE_GLOBAL), loc.get("cmbGlobal"), AutImages.data)
                                , new CtlComboBoxObject(new Integer(AutCFGParamScope.SCOPE_USER), loc.get("cmbUser"), UtrImages.User16)
                                });

            // Presets are checked before they are applied, so a bad scope, unknown user or unknown
            // prefix aborts construction; checkScope accepts only global and user, so
            // global-session cannot be preset.
            if(params.getScope() != null)
            {
                checkScope(params.getScope());
                setScope(params.getScope());
            }

            if(params.getIdUser() != null)
            {
                checkIdUserExistence(params.getIdUser());
                setIdUser(params.getIdUser());
            }

            if(params.getAppPrefix() != null)
            {
                checkAppPrefixExistence(params.getAppPrefix());
                setAppPrefix(params.getAppPrefix());
            }

            // Loads the grid for the presets; with no scope preset the grid is simply cleared.
            refreshGrid();
        }
        catch (RemoteException exc)
        {
            throw new SagaException(exc);
        }
    }

    /**
     * Programmatic changes, including the reverts below, only record the new value; a user change
     * with unsaved edits asks first.
     */
    private void cbxAppPrefix_valueChanged(ValueChangedEvent e)
    {
        if(!e.isUserChange())
        {
            activeAppPrefix = getAppPrefix();
            return;
        }

        if(btnSave.isEnabled())
        {
            int resultMsg = MsgDACContainer.showModifiedDataMessage(this).getValue();
            switch(resultMsg)
            {
            // Answer 1 saves before switching; if the save fails the old prefix is put back.
            case 1:
                if(!save())
                {
                    // After reverting here the code returns at once, so the grid keeps its
                    // unsaved rows under the restored selection.
                    setAppPrefix(activeAppPrefix);
                    return;
                }
                break;

            // Answer 3 cancels the switch and restores the previous prefix; any other answer falls
            // through and the reload replaces the unsaved rows.
            case 3:
                setAppPrefix(activeAppPrefix);
                return;
            }
        }

        // Reached when there were no edits, the save succeeded, or the user chose to drop the
        // edits.
        activeAppPrefix = getAppPrefix();
        refreshGrid();
    }

    /**
     * Same save-or-revert flow as the combo handlers, keyed on the text box value.
     */
    private void txtKeyName_valueChanged(ValueChangedEvent e)
    {
        if(!e.isUserChange())
        {
            activeKeyName = txtKeyName.getValue();
            return;
        }

        if(btnSave.isEnabled())
        {
            int resultMsg = MsgDACContainer.showModifiedDataMessage(this).getValue();
            switch(resultMsg)
            {
            case 1:
                // As in the combo handlers, a failed save returns at once, so the grid keeps its
                // unsaved rows under the restored key name.
                if(!save())
                {
                    txtKeyName.setValue(activeKeyName);
                    return;
                }
                break;

            case 3:
                txtKeyName.setValue(activeKeyName);
                return;
            }
        }

        // The reload runs for every accepted change of the text, and showParams applies it as a
        // substring filter.
        activeKeyName = txtKeyName.getValue();
        refreshGrid();
    }

    /**
     * Same save-or-revert flow for the user combo; a user change without a selected user empties
     * the grid instead of querying.
     */
    private void cbxUsers_valueChanged(ValueChangedEvent e)
    {
        if(!e.isUserChange())
        {
            activeIdUser = getIdUser();
            return;
        }

        if(btnSave.isEnabled())
        {
            int resultMsg = MsgDACContainer.showModifiedDataMessage(this).getValue();
            switch(resultMsg)
            {
            case 1:
                if(!save())
                {
                    setIdUser(activeIdUser);
                    return;
                }
                break;

            case 3:
                setIdUser(activeIdUser);
                return;
            }
        }

        activeIdUser = getIdUser();

        // A null user would make the user-scope query ask for rows with no owner, so the grid is
        // cleared instead.
        if(cbxUsers.getValue() == null)
            clearGrid();
        else
            refreshGrid();
    }

    /**
     * Same save-or-revert flow for the scope combo; reverting goes through setScope, which also
     * resets activeScope.
     */
    private void cbxScope_valueChanged(ValueChangedEvent e)
    {
        if(!e.isUserChange())
        {
            activeScope = getScope();
            return;
        }

        if(btnSave.isEnabled())
        {
            int resultMsg = MsgDACContainer.showModifiedDataMessage(this).getValue();
            switch(resultMsg)
            {
            case 1:
                if(!save())
                {
                    setScope(activeScope);
                    return;
                }
                break;

            case 3:
                setScope(activeScope);
                return;
            }
        }

        activeScope = getScope();
        refreshGrid();
    }

	/**
	 * The boolean result is ignored here; save already reports failures itself.
	 */
	private void btnSave_actionPerformed(ActionEvent e)
	{
		save();
	}

	/**
	 * Acts as cancel while the grid is dirty: answer 2 to the warning keeps the edits, any other
	 * answer reloads and drops them.
	 */
	private void btnRefresh_actionPerformed(ActionEvent e)
	{
		if(grdParams.isDirty())
		{
			MsgDACMessage msg = new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutFRMParameters.class, "msgCancel");
			if (msg.show(this, new MsgACTOkCancel()).getValue() == 2)
			{
				return;
			}
		}
		refreshGrid();
	}

	/**
	 * Dispatches on scope: global and user read database rows with a built query, global-session
	 * reads the client session cache for the selected application; SagaException is shown rather
	 * than thrown.
	 */
	private void refreshGrid()
	{
		try
		{
			// No scope means there is nothing to query; clearGrid also updates the buttons.
			if (!isScopeSet())
			{
				clearGrid();
				return;
			}

			// The finally block below resets the cursor even when the read throws.
			setWaitCursor(true);

			try
			{
				if (getScope() == AutCFGParamScope.SCOPE_GLOBAL || getScope() == AutCFGParamScope.SCOPE_USER)
				{
					// The entity named in the query text picks the table, global or per-user; the
					// conditions are appended only for filters that are set.
					String query = (getScope() == AutCFGParamScope.SCOPE_GLOBAL ? "from AutDACGlobalParams p " : "from AutDACUserParams p ");

					String where = "";

					// Parameters are collected in the same order as their placeholders in the
					// where clause.
					ArrayList queryPars = new ArrayList();
					if (getScope() == AutCFGParamScope.SCOPE_USER)
					{
						where += (where.length() > 0 ? "and " : "") + "p.idUser = ? ";
						queryPars.add(getIdUser());
					}
					if (getAppPrefix() != null)
					{
						where += (where.length() > 0 ? "and " : "") + "p.appPrefix = ? ";
						queryPars.add(getAppPrefix());
					}
					// The preset key prefix becomes a LIKE pattern; prefix x is sent as x%.
					if (getParamKeyPrefix() != null)
					{
						where += (where.length() > 0 ? "and " : "") + "p.paramKey like ? ";
						queryPars.add(getParamKeyPrefix() + "%");
					}

					// For user scope, user 7, prefix abc and key prefix x the text is "from
					// AutDACUserParams p where p.idUser = ? and p.appPrefix = ? and p.paramKey
					// like ? order by p.appPrefix, p.paramKey " with parameters 7, abc and x%.
					List params = new AutDACGlobalParams().readCollection(query + (where.length() > 0 ? "where " + where : "") + "order by p.appPrefix, p.paramKey ", queryPars.toArray()).getList();

					showParams(params);
				}
				else
				{
					// Global-session values are read per application, so without one the grid is
					// cleared and the status bar says why.
					if (getAppPrefix() == null)
					{
						getStatusbar().setText(loc.get("appSelectionNeededToShowGlobalSessionParameters"));
						clearGrid();
						return;
					}
					else
					{
						// Values come from the client session cache, not the database;
						// executeClearCache reloads the grid after resetting that cache.
						AutDACParamDescriptor[] params = AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL_SESSION, getAppPrefix());

						List paramsList = Arrays.asList(params);

						if (getParamKeyPrefix() != null)
						{
							// se il paramsList deriva da un Arrays.asList, qualsiasi tentativo di rimuovere un elemento può causare un'eccezione di tipo
							// UnsupportedOperationException, lanciata dal puntamento alla classe AbstractList.remove. Gli unici metodi che funzionano
							// con liste di tale tipo sono: set, indexOf, ... , e poco altro.
							// Per questo motivo viene eseguita una assign della stessa, creare una nuova referenza su cui effettivamente possono essere
							// invocati i metodi di modifica sulla ArrayList.

							paramsList = new ArrayList(paramsList);

							// Walks backwards so removing index c never shifts an element that is
							// still to be checked; startsWith makes this a case-sensitive prefix
							// test, like the LIKE pattern in the database branch.
							for (int c = paramsList.size() - 1; c >= 0; c--)
							{
								AutDACParamDescriptor param = (AutDACParamDescriptor)paramsList.get(c);
								if (!param.getParamKey().startsWith(getParamKeyPrefix()))
									paramsList.remove(c);
							}
						}

						showParams(paramsList);
					}
				}

				// The buttons are only updated on paths that reach here; the early returns above
				// go through clearGrid, which updates them too.
				updateButtons();
			}
			finally
			{
				setWaitCursor(false);
			}
		}
		catch (SagaException exc)
		{
			exc.show(this);
		}
	}

	/**
	 * Turns database rows and session-cache descriptors into uniform string descriptors marked as
	 * read, applies the key-name filter and sets the status text; results of any other type are
	 * skipped.
	 */
	private void showParams(List params)
	{
		AutDACStringParamDescriptor des;

		ArrayList rows = new ArrayList();

		for (int c = 0; c < params.size(); c++)
		{
			Object obj = params.get(c);

			if (obj instanceof CdtDACLogBaseClass)
			{
				CdtDACLogBaseClass param = (CdtDACLogBaseClass)obj;

				des = new AutDACStringParamDescriptor();
				// Each row gets a synthetic id from its position, 0, -1, -2 and so on, so the
				// third result gets -2.
				des.setPkid(new Long(-c));
				// Marked as read so only rows the user edits show up as updated in save.
				des.setRead();
				des.setIdUtenteIns(param.getIdUtenteIns());
				des.setDataIns(param.getDataIns());
				des.setIdUtenteUpd(param.getIdUtenteUpd());
				des.setDataUpd(param.getDataUpd());

				if (param instanceof AutDACUserParams)
				{
					AutDACUserParams usr = (AutDACUserParams)param;

					des.setAppPrefix(usr.getAppPrefix());
					des.setParamKey(usr.getParamKey());
					des.setParamValue(usr.getParamValue());
					des.setScope(AutCFGParamScope.SCOPE_USER);
					// The owner is taken from the user combo rather than from the record, which is
					// the same user because the query filtered on it.
					des.setIdUser(getIdUser());
				}
				else if (param instanceof AutDACGlobalParams)
				{
					AutDACGlobalParams glb = (AutDACGlobalParams)param;

					des.setAppPrefix(glb.getAppPrefix());
					des.setParamKey(glb.getParamKey());
					des.setParamValue(glb.getParamValue());
					des.setScope(AutCFGParamScope.SCOPE_GLOBAL);
				}

				rows.add(des);
			}
			else if(obj instanceof AutDACParamDescriptor)
			{
				// Session-cache values may be of any type and are turned into text by
				// concatenation, so a null value becomes the four-letter text null.
				AutDACParamDescriptor param = (AutDACParamDescriptor)obj;

				des = new AutDACStringParamDescriptor();
				des.setPkid(new Long(-c));
				des.setRead();
				des.setAppPrefix(param.getAppPrefix());
				des.setParamKey(param.getParamKey());
				des.setParamValue("" + param.getParamValue());
				des.setScope(AutCFGParamScope.SCOPE_GLOBAL_SESSION);
				rows.add(des);
			}
		}

		// The key-name filter is applied on the client after the query, on top of the preset key
		// prefix.
		grdParams.setDACs(filterRowsByName(rows));

		String applicationDes;
		CmnDACAppDescriptor application = (CmnDACAppDescriptor)cbxAppPrefix.getSelectedItem();

		if (application != null)
			applicationDes = application.getDescription();
		else
			applicationDes = null;

        // With no selected user the status text names the user as ---.
        UtrDACUtentiruoli user = (UtrDACUtentiruoli)cbxUsers.getSelectedItem();
        String userDes = user != null ? user.getDescrizione() : "---";

		// The message is chosen by scope and by whether an application is selected, then a
		// key-name suffix is added when the key box has a value.
		getStatusbar().setText(((getScope() == AutCFGParamScope.SCOPE_GLOBAL_SESSION
								 ? (applicationDes == null
									? loc.get("showingGlobalSessionParameters")
									: loc.get("showingGlobalSessionPrefixParameters", new LocParameter("application", applicationDes)))
								 : (getScope() == AutCFGParamScope.SCOPE_GLOBAL
									? (cbxAppPrefix.getSelectedItemValue() == null
									   ? loc.get("showingGlobalParameters")
									   : loc.get("showingGlobalPrefixParameters", new LocParameter("application", applicationDes)))
									: ((cbxAppPrefix.getSelectedItemValue() == null
										? loc.get("showingUserParameters", new LocParameter("user", userDes))
										: loc.get("showingUserPrefixParameters", new LocParameter[] { new LocParameter("user", userDes), new LocParameter("application", applicationDes) })))))
								+ (txtKeyName.getValue() == null
									? ""
									: loc.get("showingKeyName", new LocParameter("KEY", txtKeyName.getText()))
							   )
							   ));
	}

	/**
	 * Keeps rows whose key contains the key-box text as a case-sensitive substring; filter mail
	 * keeps smtp.mail.host but not Mail.from. Null rows are dropped.
	 */
	private List<AutDACStringParamDescriptor> filterRowsByName(ArrayList<AutDACStringParamDescriptor> rows)
	{
		// With nothing to filter the same list is returned unchanged.
		if (rows == null || rows.isEmpty() || txtKeyName.getValue() == null)
			return rows;

		String filter = txtKeyName.getText();
		List<AutDACStringParamDescriptor> filteredRows = new ArrayList<AutDACStringParamDescriptor>();

		for (int i = 0; i < rows.size(); i++)
		{
			AutDACStringParamDescriptor row = rows.get(i);
			if (row == null)
				continue;

			if (row.getParamKey().contains(filter))
				filteredRows.add(row);
		}

		return filteredRows;
	}

	/**
	 * Validates the grid, sends all pending changes in one call and reloads; returns false when
	 * validation is declined or the server call fails, leaving the edits in the grid.
	 */
	private boolean save()
	{
		AutDACStringParamDescriptor des;
		AutBLGParameters connect;

		setWaitCursor(true);

		try
		{
			MsgDACContainer container = new MsgDACContainer();
			grdParams.validate(container);
			// Warnings or errors found by validation are shown, and the save continues only when
			// the user answers 1.
			if(container.existsNewWarningOrError() && container.show(this).getValue() != 1)
				return false;


			// This empty descriptor is only used to reach the parameters service.
			des = new AutDACStringParamDescriptor();
			connect = des.getAutBLGParameters();
			AutCFGUserSession session = AutCFGClientSession.getUserSession();
			List updatePar = new ArrayList();

			// Edited and new rows travel together as updates; the server call gets no separate
			// insert list.
			updatePar.addAll(grdParams.getUpdatedRows());
			updatePar.addAll(grdParams.getNewRows());

			List deletePar = new ArrayList();
			deletePar = grdParams.getDeletedRows();
			AutDACStringParamDescriptor[] deleteArray = new AutDACStringParamDescriptor[deletePar.size()];
			deleteArray = (AutDACStringParamDescriptor[])deletePar.toArray(deleteArray);

			AutDACStringParamDescriptor[] updateArray = new AutDACStringParamDescriptor[updatePar.size()];
			updateArray = (AutDACStringParamDescriptor[])updatePar.toArray(updateArray);

			if(paramsLog.isFinestEnabled())
				for(int i=0;i<updateArray.length;i++)
					paramsLog.finest(updateArray[i].getParamValue());

			try
			{
				try
				{
					// Deletes and updates go to the server in a single call.
					connect.alterParameters(session, deleteArray, updateArray);
				}
				catch(RemoteException exc)
				{
					throw new SagaException(exc);
				}
			}
			catch(SagaException exc)
			{
				// On failure the server messages are shown and the grid is not reloaded, so the
				// user can correct and save again.
				exc.getMessageContainer().show(this);
				return false;
			}

			// Reloading clears the dirty state; the saved message is set afterwards because
			// showParams overwrites the status bar.
			refreshGrid();

			getStatusbar().setText(loc.get("msgSave"));

			return true;
		}
		finally
		{
			setWaitCursor(false);
		}
	}

    /**
     * Any cell edit may change the dirty state, so the save and refresh buttons are recomputed.
     */
    private void grdParams_cellValueChanged(int rowIndex, int columnIndex, Object oldValue, Object newValue)
    {
        updateButtons();
    }

    /**
     * Also recomputes the buttons, so the emptied grid reads as not dirty.
     */
    public void clearGrid()
    {
        grdParams.clear();
        updateButtons();
    }

    /**
     * Returns the list stored by the most recent init of any frame, or null before the first one.
     */
    public static CmnDACAppDescriptor[] getApps()
    {
        return apps;
    }

	public class AutGridParameters extends CtlWCNAidedGridScroller
	{
		public void executeControlInsAction()
		{
			newRow();
		}

		public void executeControlShiftInsAction()
		{
			newRow();
		}

		private void newRow()
		{

		}

		public void executeControlDelAction()
		{

		}
	}

	/**
	 * Checks against the static apps list, so it must run after init has loaded it; a null or
	 * unknown prefix throws.
	 */
	private void checkAppPrefixExistence(String appPrefix) throws AutEXCSessionException
	{
		if(appPrefix == null)
			throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMParameters.class, "null"));

		boolean found = false;
		for(int c=0;c<apps.length;c++)
		{
			if (appPrefix.equals(apps[c].getAppPrefix()))
			{
				found = true;
				break;
			}
		}

		if(!found)
			throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMParameters.class, "badPrefix"));
	}

    /**
     * Checks against the loaded combo items, so without the impersonate permission only the logon
     * user's id passes.
     */
    private void checkIdUserExistence(Long idUser) throws AutEXCSessionException
    {
        if(idUser == null)
            throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMParameters.class, "null"));

        boolean found = false;
        for(int c=0;c<cbxUsers.getItemCount();c++)
        {
            UtrDACUtentiruoli utr = (UtrDACUtentiruoli)cbxUsers.getItemAt(c);
            if(idUser.equals(utr.getPkid()))
            {
                found = true;
                break;
            }
        }

        if(!found)
            throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMParameters.class, "badUser"));
    }

    /**
     * Only global and user scopes may be preset; global-session and any other value are refused.
     */
    private void checkScope(int scope) throws AutEXCSessionException
    {
        if(scope != AutCFGParamScope.SCOPE_GLOBAL && scope != AutCFGParamScope.SCOPE_USER)
            throw AutEXCSessionException.wrap(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMParameters.class, "badScope"));
    }

    /**
     * Deployers choose from a popup between a local reset and a deployed one; closing the popup
     * cancels, and non-deployers always get the local reset.
     */
    private void btnClearCache_actionPerformed(ActionEvent e)
    {
        boolean doDeploy = false;
        if(EsbPermissions.isDeployer())
        {
            CtlPopupMenu popup = new CtlPopupMenu();
            popup.add(new CtlPopupMenuAction(loc.get("popupResetLocal"), Boolean.FALSE));
            popup.add(new CtlPopupMenuAction(loc.get("popupResetDeploy"), EsbImages.serverEarth16, Boolean.TRUE));
            Object result = popup.popup();
            if(result == null)
                return;
            doDeploy = ((Boolean)result).booleanValue();
        }

        executeClearCache(doDeploy);
    }

    /**
     * Asks which caches to reset, then either hands the choice to an interactive deployment or,
     * after a yes/no confirmation, realigns the server caches and resets the local ones.
     */
    private void executeClearCache(boolean deploy)
    {
        setWaitCursor(true);

        try
        {
            try
            {
                CtlWCNCheckBox chkClient = new CtlWCNCheckBox();
                    chkClient.setText(loc.get("chkClient"));
                CtlWCNCheckBox chkUserSession = new CtlWCNCheckBox();
                    chkUserSession.setText(loc.get("chkUserSession"));
                CtlWCNCheckBox chkUser = new CtlWCNCheckBox();
                    chkUser.setText(loc.get("chkUser"));
                CtlWCNCheckBox chkGlobalSession = new CtlWCNCheckBox();
                    chkGlobalSession.setText(loc.get("chkGlobalSession"));
                CtlWCNCheckBox chkGlobal = new CtlWCNCheckBox();
                    chkGlobal.setText(loc.get("chkGlobal"));

                JPanel pnlClient = new JPanel();
                    pnlClient.setLayout(new java.awt.BorderLayout());
                    pnlClient.add(new JLabel(AutImages.monitor), java.awt.BorderLayout.WEST);
                    pnlClient.add(chkClient, java.awt.BorderLayout.CENTER);
                JPanel pnlUserSession = new JPanel();
                    pnlUserSession.setLayout(new java.awt.BorderLayout());
                    pnlUserSession.add(new JLabel(AutImages.userGear), java.awt.BorderLayout.WEST);
                    pnlUserSession.add(chkUserSession, java.awt.BorderLayout.CENTER);
                JPanel pnlUser = new JPanel();
                    pnlUser.setLayout(new java.awt.BorderLayout());
                    pnlUser.add(new JLabel(UtrImages.User16), java.awt.BorderLayout.WEST);
                    pnlUser.add(chkUser, java.awt.BorderLayout.CENTER);
                JPanel pnlGlobalSession = new JPanel();
                    pnlGlobalSession.setLayout(new java.awt.BorderLayout());
                    pnlGlobalSession.add(new JLabel(AutImages.dataGear), java.awt.BorderLayout.WEST);
                    pnlGlobalSession.add(chkGlobalSession, java.awt.BorderLayout.CENTER);
                JPanel pnlGlobal = new JPanel();
                    pnlGlobal.setLayout(new java.awt.BorderLayout());
                    pnlGlobal.add(new JLabel(AutImages.data), java.awt.BorderLayout.WEST);
                    pnlGlobal.add(chkGlobal, java.awt.BorderLayout.CENTER);
                JPanel pnlScopes = new JPanel();
                    pnlScopes.setLayout(new VerticalFlowLayout());
                    pnlScopes.add(pnlClient);
                    pnlScopes.add(pnlUserSession);
                    pnlScopes.add(pnlUser);
                    pnlScopes.add(pnlGlobalSession);
                    pnlScopes.add(pnlGlobal);

                // The five checkboxes are shown in a confirm dialog; anything but OK abandons the
                // reset.
                if(JOptionPane.showConfirmDialog(this, pnlScopes, deploy ? loc.get("chooseScopesToResetDeploy") : loc.get("chooseScopesToReset"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
                    return;

                // With no cache ticked there is nothing to reset, so it returns without further
                // prompts.
                if(!chkClient.isSelected() && !chkUserSession.isSelected() && !chkUser.isSelected() && !chkGlobalSession.isSelected() && !chkGlobal.isSelected())
                    return;

                // In deploy mode the same five flags are passed to the deployer instead of being
                // applied here.
                if(deploy)
                {
                    EsbDeployerUtils.deployInteractive(this, new EsbDeployInteractiveParams(
                        WkfIndexedIcons.recycle
                      , loc.get("resetDeployDescription")
                      , new EsbDeployableInterface[] {
                            new AutParamsCacheRealignDeployer(chkClient.isSelected(), chkUserSession.isSelected(), chkUser.isSelected(), chkGlobalSession.isSelected(), chkGlobal.isSelected())
                        }
                    ));
                }
                else if(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutFRMParameters.class, "clearCacheWarning").show(this, new MsgACTYesNo()).getValue() == 3)
                {
                    // Answer 3 to the warning runs the reset: first the server-side realign for
                    // the chosen caches, then the local client caches.
                    AutUtils.getBLGAuthentication().forceEverybodyCachesRealign(AutCFGClientSession.getUserSession(), new AutForceEverybodyCachesRealignParams(chkClient.isSelected(), chkUserSession.isSelected(), chkUser.isSelected(), chkGlobalSession.isSelected(), chkGlobal.isSelected()));

                    AutCFGClientSession.forceAllCachesReset();

                    // Only the global-session view reads from the client cache that was just
                    // reset, so only it is reloaded.
                    if(getScope() == AutCFGParamScope.SCOPE_GLOBAL_SESSION)
                        refreshGrid();

                    new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutFRMParameters.class, "clearCacheDone").show(this);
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
        }
        finally
        {
            setWaitCursor(false);
        }
    }

    /**
     * Offers deploy actions for the selected row on a single right click, for deployers, in global
     * scope only, and only when the row's value is editable.
     */
    private void grdParams_mouseClicked(MouseEvent e)
    {
        try
        {
            // Double clicks, other buttons and non-deployers are ignored.
            if(e.getButton() != MouseEvent.BUTTON3 || e.getClickCount() > 1 || !EsbPermissions.isDeployer())
                return;

            int scope = getScope();

            if(scope != AutCFGParamScope.SCOPE_GLOBAL)
                return;

            // se non c'è nessuna riga selezionata, esco subito
            AutDACStringParamDescriptor sPar = (AutDACStringParamDescriptor)grdParams.getSelectedObject();
            if(sPar == null)
                return;

            // il valore deve essere editabile
            if(!Boolean.TRUE.equals(sPar.getParamValueEditableValue()))
                return;

            CtlPopupMenu popup = new CtlPopupMenu();
            popup.add(new CtlPopupMenuAction(loc.get("popupParamUpdateDeploy"), CmnImages.Export, "update_deploy"));
            popup.add(new CtlPopupMenuAction(loc.get("popupParamRemoveDeploy"), CmnImages.Del, "remove_deploy"));
            Object result = popup.popup();

            // Update deploy passes the parameter as the second deployer argument; remove deploy
            // below passes it as the first, with the other argument null in each case.
            if("update_deploy".equals(result))
            {
                EsbDeployerUtils.deployInteractive(this, new EsbDeployInteractiveParams(
                    WkfIndexedIcons.outBox
                  , loc.get("updateDeployDescription")
                  , new EsbDeployableInterface[] {
                        new AutParamsDeployer(
                            null
                          , new AutDACParamDescriptor[] {
                                new AutDACParamDescriptor(sPar.getScope(), sPar.getAppPrefix(), sPar.getParamKey(), sPar.getParamValue())
                            }
                        )
                    }
                ));
            }

            if("remove_deploy".equals(result))
            {
                EsbDeployerUtils.deployInteractive(this, new EsbDeployInteractiveParams(
                    WkfIndexedIcons.outBox
                  , loc.get("removeDeployDescription")
                  , new EsbDeployableInterface[] {
                        new AutParamsDeployer(
                            new AutDACParamDescriptor[] {
                                new AutDACParamDescriptor(sPar.getScope(), sPar.getAppPrefix(), sPar.getParamKey(), sPar.getParamValue())
                            }
                          , null
                        )
                    }
                ));
            }
        }
        catch(SagaException exc)
        {
            exc.show(this);
        }
    }
}
