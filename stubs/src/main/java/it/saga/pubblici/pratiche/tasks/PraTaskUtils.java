// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.pubblici.pratiche.PraService;

import java.util.List;

/** Helpers of the task (attività) actions. */
public class PraTaskUtils {

    public static WkfDACStateActionParameterDescriptor[] toParametersArray(List descriptors) {
        return (WkfDACStateActionParameterDescriptor[]) descriptors.toArray(new WkfDACStateActionParameterDescriptor[descriptors.size()]);
    }

    /** The output parameter "result": the outcome chosen by the user. */
    public static WkfDACStateActionParameterDescriptor getResultParam(WkfDACStateActionIOParameters params) {
        return new WkfDACStateActionParameterDescriptor(false, true, "result", (String) null);
    }

    /** Whether the tasks of a workflow state were already generated for the object. */
    public static boolean existsTask(AutCFGUserSession session, PraTaskFactory factory, Long idTaskMaster, String stateGuid, Long idWorkflowInstance) throws SagaException {
        String hql = "from " + factory.getTaskClass().getSimpleName() + " t where t." + factory.getTaskMasterName() + ".pkid=? and t.stateGuid=?"
                     + (idWorkflowInstance != null ? " and t.idWorkflowInstance=?" : "");
        Object[] params = idWorkflowInstance != null ? new Object[]{idTaskMaster, stateGuid, idWorkflowInstance} : new Object[]{idTaskMaster, stateGuid};
        try {
            return PraService.getBLG().count(session, hql, params) > 0;
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * Checks the configuration of a task action: the list of tasks ("config") must be given, as a
     * value or mapped from the workflow.
     */
    public static MsgDACContainer remapACL(WkfStateActionConfiguratorParameters p) {
        MsgDACContainer messages = new MsgDACContainer();
        if (p.getInputMapping("config") == null) {
            try {
                messages.add(new MsgDACMessage(new Exception("Elenco delle attivita' (config) non configurato")));
            } catch (SagaException ex) {
                return ex.getMessageContainer();
            }
        }
        return messages;
    }
}
