// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.workflow.WkfDACStateActionIOParameters;

import java.io.Serializable;

/** What a task master is told when it is edited within a task action: the action's workflow parameters. */
public class PraTaskContext implements Serializable {
    private final WkfDACStateActionIOParameters workflowActionIoParams;

    public PraTaskContext(WkfDACStateActionIOParameters workflowActionIoParams) {
        this.workflowActionIoParams = workflowActionIoParams;
    }

    public WkfDACStateActionIOParameters getWorkflowActionIoParams() {
        return workflowActionIoParams;
    }
}
