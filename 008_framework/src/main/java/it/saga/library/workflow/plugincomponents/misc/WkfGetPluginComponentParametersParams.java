/*
 * Request to read parameter values back from a plugin component. It adds a flag telling whether
 * the read is for saving the form; the base class turns a null values map into an empty one.
 */
package it.saga.library.workflow.plugincomponents.misc;

import java.awt.Component;
import java.util.Map;

public class WkfGetPluginComponentParametersParams extends WkfPluginComponentParamsBase {
    private final boolean committing;

    public WkfGetPluginComponentParametersParams(Component component, Map actualParameters, boolean runTime, boolean committing) {
        super(component, actualParameters, runTime);
        this.committing = committing;
    }

    /** I valori vengono letti per salvare (commit) la maschera. */
    public boolean isCommitting() {
        return committing;
    }
}
