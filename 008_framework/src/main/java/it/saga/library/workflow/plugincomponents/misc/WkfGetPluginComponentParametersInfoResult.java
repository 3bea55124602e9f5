/*
 * Holds the parameter descriptors a plugin component reports. The array is stored and returned as
 * passed, so a null or shared array goes straight to callers.
 */
package it.saga.library.workflow.plugincomponents.misc;

import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;

public class WkfGetPluginComponentParametersInfoResult {
    private final WkfDACStateActionParameterDescriptor[] parameters;

    public WkfGetPluginComponentParametersInfoResult(WkfDACStateActionParameterDescriptor[] parameters) {
        this.parameters = parameters;
    }

    public WkfDACStateActionParameterDescriptor[] getParameters() {
        return parameters;
    }
}
