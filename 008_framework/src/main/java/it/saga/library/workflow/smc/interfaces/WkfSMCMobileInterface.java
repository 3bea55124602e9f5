package it.saga.library.workflow.smc.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;

import java.io.Serializable;

/**
 * Azione di stato eseguibile dall'app mobile (SMC): costruisce il JSON con cui l'app mostra
 * l'attivita' ed esegue il comando scelto sull'app.
 */
public interface WkfSMCMobileInterface {

    public WkfBuildSMCResult buildSMC(AutCFGUserSession session, WkfBuildSMCParams params) throws SagaException;

    /**
     * Besides the build inputs, params carries the chosen actionName and a stateActionSMC array.
     */
    public WkfExecuteSMCResult executeSMC(AutCFGUserSession session, WkfExecuteSMCParams params) throws SagaException;

    /** Comandi (azioni) dell'attivita' da mostrare sull'app. */
    public JSONArray getStateActionSMC();

    public void setStateActionSMC(JSONArray stateActionSMC);

    public WkfDACStateActionIOParameters getWorkflowParams();

    public void setWorkflowParams(WkfDACStateActionIOParameters workflowParams);

    /**
     * Input of buildSMC; null values are stored as given and nothing is copied.
     */
    public static class WkfBuildSMCParams implements Serializable {
        private final WkfDACToDo dac;
        private final WkfDACStateActionIOParameters pars;
        private final JSONArray detailParams;

        public WkfBuildSMCParams(WkfDACToDo dac, WkfDACStateActionIOParameters pars, JSONArray detailParams) {
            this.dac = dac;
            this.pars = pars;
            this.detailParams = detailParams;
        }

        public WkfDACToDo getDac() { return dac; }
        public WkfDACStateActionIOParameters getPars() { return pars; }
        public JSONArray getDetailParams() { return detailParams; }
    }

    /**
     * Wraps the one JSONObject that buildSMC produces, kept as passed.
     */
    public static class WkfBuildSMCResult implements Serializable {
        private final JSONObject json;

        public WkfBuildSMCResult(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() { return json; }
    }

    public static class WkfExecuteSMCParams implements Serializable {
        private final WkfDACToDo dac;
        private final WkfDACStateActionIOParameters pars;
        private final String actionName;
        private final JSONArray stateActionSMC;
        private final JSONArray detailParams;

        public WkfExecuteSMCParams(WkfDACToDo dac, WkfDACStateActionIOParameters pars, String actionName,
                                   JSONArray stateActionSMC, JSONArray detailParams) {
            this.dac = dac;
            this.pars = pars;
            this.actionName = actionName;
            this.stateActionSMC = stateActionSMC;
            this.detailParams = detailParams;
        }

        public WkfDACToDo getDac() { return dac; }
        public WkfDACStateActionIOParameters getPars() { return pars; }
        public String getActionName() { return actionName; }
        public JSONArray getStateActionSMC() { return stateActionSMC; }
        public JSONArray getDetailParams() { return detailParams; }
    }

    /**
     * Wraps the JSONObject that executeSMC returns, kept as passed.
     */
    public static class WkfExecuteSMCResult implements Serializable {
        private final JSONObject json;

        public WkfExecuteSMCResult(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() { return json; }
    }
}
