package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;

/**
 * Applicazione che offre modelli di processo al designer.
 */
public interface WkfWorkflowConfigurationTemplateInterface {
    /**
     * Returns the process templates this application offers for that session.
     */
    public WkfDACTemplate[] getWkfTemplates(AutCFGUserSession session);
}
