/*
 * Serializable list of plugin component descriptors. The array is kept by reference and returned
 * unchanged, so callers share it and see any later edits to it.
 */
package it.saga.library.workflow.plugincomponents.misc;

import it.saga.library.workflow.plugincomponents.WkfPluginComponentDescriptor;

import java.io.Serializable;

public class WkfGetPluginComponentsInfoResult implements Serializable {
    private final WkfPluginComponentDescriptor[] components;

    public WkfGetPluginComponentsInfoResult(WkfPluginComponentDescriptor[] components) {
        this.components = components;
    }

    public WkfPluginComponentDescriptor[] getComponents() {
        return components;
    }
}
