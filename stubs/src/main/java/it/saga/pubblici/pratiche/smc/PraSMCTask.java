// Stand-in for the case-files application (it.saga.pubblici.pratiche.smc); not part of this project.
package it.saga.pubblici.pratiche.smc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;

public class PraSMCTask {
    // CTOR[DocAttivitaTaskFactory]
    public PraSMCTask(DocAttivitaTaskFactory arg0) {
        // STUBTODO
    }

    private boolean standalone;

    public boolean getStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    private String jsonBottoniToolbarAzioni;

    public String getJsonBottoniToolbarAzioni() {
        return jsonBottoniToolbarAzioni;
    }

    public void setJsonBottoniToolbarAzioni(String jsonBottoniToolbarAzioni) {
        this.jsonBottoniToolbarAzioni = jsonBottoniToolbarAzioni;
    }

    private String stateActionSMC;

    public String getStateActionSMC() {
        return stateActionSMC;
    }

    public void setStateActionSMC(String stateActionSMC) {
        this.stateActionSMC = stateActionSMC;
    }

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
    public void initFormParams(AutCFGUserSession arg0, WkfDACStateActionIOParameters arg1) {
        // STUBTODO
    }
    public JSONObject buildSMC(AutCFGUserSession arg0, WkfBuildSMCParams arg1) {
        return null; // STUBTODO
    }

    public void executeSMC(AutCFGUserSession arg0, WkfExecuteSMCParams arg1) {
        // STUBTODO
    }
}
