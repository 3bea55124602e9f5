/*
 * Request that passes parameter values to a plugin component; it adds nothing to the base fields.
 */
package it.saga.library.workflow.plugincomponents.misc;

import java.awt.Component;
import java.util.Map;

public class WkfSetPluginComponentParametersParams extends WkfPluginComponentParamsBase {
    public WkfSetPluginComponentParametersParams(Component component, Map actualParameters, boolean runTime) {
        super(component, actualParameters, runTime);
    }
}
