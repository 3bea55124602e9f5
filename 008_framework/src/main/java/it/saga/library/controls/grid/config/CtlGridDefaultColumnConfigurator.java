/*
 * Chooses which columns a grid shows and lets the user change them. At construction the visible
 * set is the choice saved in the user preferences for this configuration, or else the default set
 * of the params. apply passes that set through the listeners' vetoable and done events, and when
 * user configuration is on it installs a right-click header menu once. Each menu toggle rebuilds
 * the set, saves it and applies it again to the grid remembered by the last apply.
 */
package it.saga.library.controls.grid.config;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorEvent;
import it.saga.library.controls.grid.event.CtlGridColumnConfiguratorVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridColumnConfiguratorListener;

import it.saga.library.messages.SagaException;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Decides which of the available columns a grid shows: the default set, or the set the user chose
 * from the header's popup menu, kept in the user preferences under the configuration name.
 */
public class CtlGridDefaultColumnConfigurator {
    private final CtlGridDefaultColumnConfiguratorParams params;
    private CtlWCNGrid grid;
    private CtlGridColumnDescriptor[] visibleColumns;
    /**
     * Set by the first apply that installs the header listener, so repeated apply calls add the
     * menu only once.
     */
    private boolean headerMenuInstalled;

    public CtlGridDefaultColumnConfigurator(CtlGridDefaultColumnConfiguratorParams params) throws SagaException {
        this.params = params;
        // Throws SagaException when the preferences node cannot be synced.
        this.visibleColumns = loadChoice(params.getColumnSet());
    }

    /**
     * allColumns: the columns available; visibleColumns: shown by default; userConfig: the user may
     * choose; saveConfig: the choice is kept under appPrefix/configName.
     */
    public CtlGridDefaultColumnConfigurator(CtlGrid grid, CtlGridColumnDescriptor[] allColumns,
                                            CtlGridColumnDescriptor[] visibleColumns, boolean userConfig,
                                            String appPrefix, String configName, boolean saveConfig) throws SagaException {
        this(build(grid, allColumns, visibleColumns, userConfig, appPrefix, configName, saveConfig));
    }

    private static CtlGridDefaultColumnConfiguratorParams build(CtlGrid grid, CtlGridColumnDescriptor[] all,
            CtlGridColumnDescriptor[] visible, boolean userConfig, String appPrefix, String configName, boolean save) {
        // Every column is first added as hidden; setPreferredColumnSet then marks the visible ones
        // and adds any that were not among allColumns.
        CtlGridDefaultColumnConfiguratorParams p = new CtlGridDefaultColumnConfiguratorParams(grid, appPrefix, configName);
        if (all != null) for (CtlGridColumnDescriptor c : all) p.addColumn(c, false);
        p.setPreferredColumnSet(visible);
        p.setUserConfigurationEnabled(userConfig);
        p.setSaveConfigurationEnabled(save);
        return p;
    }

    public CtlGridDefaultColumnConfiguratorParams getParams() {
        return params;
    }

    /** Changes the default set; the user's saved choice, if any, still wins. */
    public CtlGridDefaultColumnConfigurator setPreferredColumnSet(CtlGridColumnDescriptor[] preferred) throws SagaException {
        params.setPreferredColumnSet(preferred);
        // The key of the saved choice is derived from the default set, so after this change the
        // lookup uses the key of the new set.
        visibleColumns = loadChoice(params.getColumnSet());
        if (grid != null) apply(grid);
        return this;
    }

    public CtlGridColumnDescriptor[] getVisibleColumns() {
        return visibleColumns;
    }

    /** Shows the chosen columns in the grid. */
    public void apply(CtlGrid target) {
        CtlWCNGrid grid = target.getGrid();
        // Remembered even when a listener vetoes below, so later toggles and setPreferredColumnSet
        // reapply to this grid.
        this.grid = grid;
        CtlGridColumnDescriptor[] cols = visibleColumns;
        CtlGridColumnConfiguratorVetoableEvent ve = new CtlGridColumnConfiguratorVetoableEvent(grid, cols);
        for (CtlGridColumnConfiguratorListener l : grid.getGridColumnConfiguratorListeners()) {
            l.columnsConfiguring(ve);
            // The first veto stops the rest: the grid columns, the header menu and the
            // columnsConfigured event are all skipped.
            if (ve.isVeto()) return;
        }
        // Listeners may have replaced the columns in the event; the grid gets those, and
        // columnsConfigured reports them.
        cols = ve.getColumns();
        grid.setColumns(grid.getRowClass(), cols);
        if (params.isUserConfigurationEnabled() && !headerMenuInstalled) {
            headerMenuInstalled = true;
            grid.getTableHeader().addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) showMenu(e);
                }
            });
        }
        CtlGridColumnConfiguratorEvent ev = new CtlGridColumnConfiguratorEvent(grid, cols);
        for (CtlGridColumnConfiguratorListener l : grid.getGridColumnConfiguratorListeners()) l.columnsConfigured(ev);
    }

    private void showMenu(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        // Used only to look up each item's check state; the items follow the params' column order,
        // not the visible order.
        Set<CtlGridColumnDescriptor> shown = new LinkedHashSet<CtlGridColumnDescriptor>(java.util.Arrays.asList(visibleColumns));
        for (CtlGridColumnDescriptor c : params.getAllColumns()) {
            String text = c.getFullDescription();
            // The label falls back to the identifier when the description is null or empty.
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(text == null || text.length() == 0 ? c.getIdentifier() : text,
                    shown.contains(c));
            item.addActionListener(a -> toggle(c, item.isSelected()));
            menu.add(item);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    private void toggle(CtlGridColumnDescriptor column, boolean show) {
        // The new set is rebuilt in params order, so a column shown again returns to its place
        // among all columns rather than going to the end.
        List<CtlGridColumnDescriptor> r = new ArrayList<CtlGridColumnDescriptor>();
        for (CtlGridColumnDescriptor c : params.getAllColumns()) {
            boolean vis = c == column ? show : java.util.Arrays.asList(visibleColumns).contains(c);
            if (vis) r.add(c);
        }
        // Unchecking the last column is ignored when at least one must stay visible; the menu is
        // rebuilt on every right click, so that unchecked item is not kept.
        if (r.isEmpty() && params.isAtLeastOneColumnVisible()) return;
        visibleColumns = r.toArray(new CtlGridColumnDescriptor[r.size()]);
        saveChoice();
        if (grid != null) apply(grid);
    }

    private Preferences node() {
        String app = params.getAppPrefix() == null ? "default" : params.getAppPrefix();
        // One preferences node per application prefix, with "default" used when there is none; the
        // keys inside it come from key().
        return Preferences.userRoot().node("it/saga/library/controls/grid/" + app);
    }

    /** The identifiers of the columns, comma separated. */
    private static String ids(CtlGridColumnDescriptor[] columns) {
        StringBuilder b = new StringBuilder();
        for (CtlGridColumnDescriptor c : columns) {
            // Identifiers a and b give "a,b"; an empty array gives an empty string.
            if (b.length() > 0) b.append(',');
            b.append(c.getIdentifier());
        }
        return b.toString();
    }

    /** The choice is kept per configuration name and default set: a name serving two column sets keeps one for each. */
    private String key() {
        // For configName orders and a default set with identifiers a and b, the key is
        // orders.171d7, since "a,b".hashCode() is 94679.
        return params.getConfigName() + "." + Integer.toHexString(ids(params.getColumnSet()).hashCode());
    }

    private void saveChoice() {
        // Nothing is kept when saving is disabled or there is no configuration name; an empty
        // choice saved here reads back as no choice.
        if (!params.isSaveConfigurationEnabled() || params.getConfigName() == null) return;
        node().put(key(), ids(visibleColumns));
    }

    private CtlGridColumnDescriptor[] loadChoice(CtlGridColumnDescriptor[] defaults) throws SagaException {
        if (!params.isSaveConfigurationEnabled() || params.getConfigName() == null) return defaults;
        Preferences node = node();
        try {
            // the choice may have been saved by another client since this one started
            node.sync();
        } catch (BackingStoreException ex) {
            throw new SagaException(ex);
        }
        String saved = node.get(key(), null);
        // Nothing saved, or an empty list, means the default set.
        if (saved == null || saved.length() == 0) return defaults;
        List<CtlGridColumnDescriptor> r = new ArrayList<CtlGridColumnDescriptor>();
        for (String id : saved.split(",")) {
            // Columns come back in the saved order; identifiers that match none of the available
            // columns are dropped.
            for (CtlGridColumnDescriptor c : params.getAllColumns()) if (id.equals(c.getIdentifier())) r.add(c);
        }
        // When none of the saved identifiers match, the default set is used.
        return r.isEmpty() ? defaults : r.toArray(new CtlGridColumnDescriptor[r.size()]);
    }
}
