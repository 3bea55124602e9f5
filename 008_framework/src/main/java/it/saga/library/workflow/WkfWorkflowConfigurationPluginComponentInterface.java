package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentsInfoParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentsInfoResult;

/**
 * Applicazione che offre componenti grafici (plugin) da inserire nelle maschere dei processi.
 */
public interface WkfWorkflowConfigurationPluginComponentInterface {
    /**
     * Returns the plugin components this application offers, for the given session and request
     * parameters.
     */
    public WkfGetPluginComponentsInfoResult getWkfPluginComponentsInfo(AutCFGUserSession session, WkfGetPluginComponentsInfoParams params);
}
