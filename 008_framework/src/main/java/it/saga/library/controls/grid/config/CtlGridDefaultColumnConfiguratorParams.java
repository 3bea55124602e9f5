package it.saga.library.controls.grid.config;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The columns a grid may show, which of them are shown by default, and where the user's choice is
 * kept (application prefix and configuration name).
 */
public class CtlGridDefaultColumnConfiguratorParams {
    private CtlGrid parentGrid;
    private final String appPrefix;
    private String configName;
    /**
     * Insertion order is kept, and the value means "shown by default". Adding a column again keeps
     * its position and takes the new flag.
     */
    private final Map<CtlGridColumnDescriptor, Boolean> columns = new LinkedHashMap<CtlGridColumnDescriptor, Boolean>();
    private boolean userConfigurationEnabled;
    private boolean saveConfigurationEnabled;
    /**
     * True by default: the user cannot hide the last visible column.
     */
    private boolean atLeastOneColumnVisible = true;

    public CtlGridDefaultColumnConfiguratorParams(CtlGrid parentGrid, String appPrefix, String configName) {
        this.parentGrid = parentGrid;
        this.appPrefix = appPrefix;
        this.configName = configName;
    }

    /** All the columns given are shown by default; the user may choose among them and the choice is kept. */
    public CtlGridDefaultColumnConfiguratorParams(CtlGrid parentGrid, CtlGridColumnDescriptor[] columns,
                                                  String appPrefix, String configName) {
        this(parentGrid, appPrefix, configName);
        // Only this constructor turns on both user choice and saving; the other leaves them off.
        userConfigurationEnabled = saveConfigurationEnabled = true;
        // Null columns means no columns at all.
        if (columns != null) for (CtlGridColumnDescriptor c : columns) addColumn(c, true);
    }

    /** Adds a column the grid may show; visible: shown by default. */
    public CtlGridDefaultColumnConfiguratorParams addColumn(CtlGridColumnDescriptor column, boolean visible) {
        columns.put(column, Boolean.valueOf(visible));
        return this;
    }

    /** Shown by default: exactly the columns given (the others stay available). */
    public CtlGridDefaultColumnConfiguratorParams setPreferredColumnSet(CtlGridColumnDescriptor[] preferred) {
        // Every flag is cleared first, so a null or empty array leaves no column shown by default.
        for (Map.Entry<CtlGridColumnDescriptor, Boolean> e : columns.entrySet()) e.setValue(Boolean.FALSE);
        // A preferred column not added before is appended at the end as an available, visible
        // column.
        if (preferred != null) for (CtlGridColumnDescriptor c : preferred) columns.put(c, Boolean.TRUE);
        return this;
    }

    /** Every column the grid may show. */
    public CtlGridColumnDescriptor[] getAllColumns() {
        // A new array on each call, in the order the columns were added.
        return columns.keySet().toArray(new CtlGridColumnDescriptor[columns.size()]);
    }

    /** The columns shown by default. */
    public CtlGridColumnDescriptor[] getColumnSet() {
        List<CtlGridColumnDescriptor> r = new ArrayList<CtlGridColumnDescriptor>();
        // The order is that of addition, not of the preferred array: with A, B, C added and C, A
        // preferred, the result is A, C.
        for (Map.Entry<CtlGridColumnDescriptor, Boolean> e : columns.entrySet()) if (e.getValue()) r.add(e.getKey());
        return r.toArray(new CtlGridColumnDescriptor[r.size()]);
    }

    public CtlGrid getParentGrid() {
        return parentGrid;
    }

    public void setParentGrid(CtlGrid parentGrid) {
        this.parentGrid = parentGrid;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public boolean isUserConfigurationEnabled() {
        return userConfigurationEnabled;
    }

    /** The user may choose the columns (right click on the header). */
    public void setUserConfigurationEnabled(boolean enabled) {
        this.userConfigurationEnabled = enabled;
    }

    public boolean isSaveConfigurationEnabled() {
        return saveConfigurationEnabled;
    }

    /** The user's choice is kept for the next time. */
    public void setSaveConfigurationEnabled(boolean enabled) {
        this.saveConfigurationEnabled = enabled;
    }

    public boolean isAtLeastOneColumnVisible() {
        return atLeastOneColumnVisible;
    }

    public void setAtLeastOneColumnVisible(boolean atLeastOneColumnVisible) {
        this.atLeastOneColumnVisible = atLeastOneColumnVisible;
    }
}
