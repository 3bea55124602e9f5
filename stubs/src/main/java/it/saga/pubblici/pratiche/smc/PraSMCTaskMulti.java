// Stand-in for the case-files application (it.saga.pubblici.pratiche.smc); not part of this project.
package it.saga.pubblici.pratiche.smc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.smc.interfaces.WkfSMCMobileInterface;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.pratiche.tasks.PraDACTask;
import it.saga.pubblici.pratiche.tasks.PraTaskFactory;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The task action for the mobile client: the tasks of the task master as JSON, and the toolbar
 * of the action's outcomes; executing an outcome marks the tasks done as the client says and
 * records the result. The state kept between calls is the list of task ids done.
 */
public class PraSMCTaskMulti implements WkfSMCMobileInterface {
    private final PraTaskFactory taskFactory;
    private WkfDACStateActionIOParameters workflowParams;
    private JSONArray stateActionSMC = new JSONArray();
    private String result;

    public PraSMCTaskMulti(PraTaskFactory taskFactory) {
        this.taskFactory = taskFactory;
    }

    public void initFormParams(AutCFGUserSession session, WkfDACStateActionIOParameters params) {
        this.workflowParams = params;
    }

    public WkfDACStateActionIOParameters getWorkflowParams() {
        return workflowParams;
    }

    public void setWorkflowParams(WkfDACStateActionIOParameters workflowParams) {
        this.workflowParams = workflowParams;
    }

    public JSONArray getStateActionSMC() {
        return stateActionSMC;
    }

    public void setStateActionSMC(JSONArray stateActionSMC) {
        this.stateActionSMC = stateActionSMC != null ? stateActionSMC : new JSONArray();
    }

    public String getResult() {
        return result;
    }

    /** One button per outcome of the action ("value|label;..."). */
    public JSONArray getJsonBottoniToolbarAzioni() {
        JSONArray buttons = new JSONArray();
        String action = workflowParams != null ? workflowParams.getString("action") : null;
        if (action != null)
            for (String item : action.split(";")) {
                if (item.trim().length() == 0) continue;
                String[] parts = item.split("\\|", 2);
                buttons.put(new JSONObject().put("name", parts[0].trim()).put("label", parts.length > 1 ? parts[1].trim() : parts[0].trim()));
            }
        return buttons;
    }

    public WkfBuildSMCResult buildSMC(AutCFGUserSession session, WkfBuildSMCParams params) throws SagaException {
        JSONArray tasks = new JSONArray();
        for (PraDACTask t : readTasks(session, params.getPars())) {
            tasks.put(new JSONObject().put("pkid", t.getPkid().longValue()).put("des", t.getDes())
                      .put("obbligatoria", Boolean.TRUE.equals(t.getFlgObbligatorio())).put("eseguita", t.isEseguita()));
        }
        return new WkfBuildSMCResult(new JSONObject().put("attivita", tasks));
    }

    /**
     * Marks done the tasks whose ids the client lists in detailParams ([{"pkid":..}]), and takes
     * the action name as the result once every compulsory task is done.
     */
    public WkfExecuteSMCResult executeSMC(AutCFGUserSession session, WkfExecuteSMCParams params) throws SagaException {
        JSONArray done = params.getDetailParams();
        List<PraDACTask> tasks = readTasks(session, params.getPars());
        boolean obbligatorieOk = true;
        for (PraDACTask t : tasks) {
            if (done != null)
                for (int i = 0; i < done.length(); i++) {
                    Object o = done.opt(i);
                    if (o instanceof JSONObject && String.valueOf(t.getPkid()).equals(String.valueOf(((JSONObject) o).opt("pkid")))) {
                        t.setStato(PraDACTask.STATO_ESEGUITA);
                        save(session, t);
                        stateActionSMC.put(t.getPkid().longValue());
                    }
                }
            if (Boolean.TRUE.equals(t.getFlgObbligatorio()) && !t.isEseguita())
                obbligatorieOk = false;
        }
        if (obbligatorieOk)
            result = params.getActionName();
        return new WkfExecuteSMCResult(new JSONObject().put("completed", obbligatorieOk).put("result", result == null ? JSONObject.NULL : result));
    }

    private List<PraDACTask> readTasks(AutCFGUserSession session, WkfDACStateActionIOParameters pars) throws SagaException {
        Long idMaster = pars.getLong(taskFactory.getTaskMasterWorkflowAttributeName());
        String hql = "from " + taskFactory.getTaskClass().getSimpleName() + " t where t." + taskFactory.getTaskMasterName()
                     + ".pkid=? and t.idWorkflowInstance=? order by t.ordine";
        try {
            return PraService.getBLG().readCollection(session, hql, new Object[]{idMaster, pars.getIdInstance()}).getList();
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    private void save(AutCFGUserSession session, PraDACTask t) throws SagaException {
        try {
            PraService.getBLG().save(session, t);
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}
