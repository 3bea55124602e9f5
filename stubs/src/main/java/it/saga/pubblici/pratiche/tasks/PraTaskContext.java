// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

public class PraTaskContext {
    private String workflowActionIoParams;

    public String getWorkflowActionIoParams() {
        return workflowActionIoParams;
    }

    public void setWorkflowActionIoParams(String workflowActionIoParams) {
        this.workflowActionIoParams = workflowActionIoParams;
    }
}
