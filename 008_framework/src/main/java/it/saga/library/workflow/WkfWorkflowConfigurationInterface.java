package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;

/**
 * Applicazione che offre azioni di stato al workflow.
 */
public interface WkfWorkflowConfigurationInterface {
    /**
     * Returns the state actions this application exposes to the workflow for that session.
     */
    public WkfDACStateActionDescriptor[] getWkfStateActions(AutCFGUserSession session);
}
