/*
 * Request to create a plugin component, saying whether it runs at run time or in the designer.
 */
package it.saga.library.workflow.plugincomponents.misc;

public class WkfGetPluginComponentParams {
    private final boolean runTime;

    public WkfGetPluginComponentParams(boolean runTime) {
        this.runTime = runTime;
    }

    public boolean isRunTime() {
        return runTime;
    }
}
