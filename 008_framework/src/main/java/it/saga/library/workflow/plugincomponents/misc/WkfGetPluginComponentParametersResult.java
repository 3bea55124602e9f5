/*
 * Values read back from a plugin component, plus an optional agent to run on the server when the
 * form is saved.
 */
package it.saga.library.workflow.plugincomponents.misc;

import it.saga.library.workflow.WkfServerSideSaveInterface;

import java.util.Map;

public class WkfGetPluginComponentParametersResult {
    private final Map parameters;
    /**
     * Null until setServerSideAgent is called; it is the only field that can change after
     * construction.
     */
    private WkfServerSideSaveInterface serverSideAgent;

    public WkfGetPluginComponentParametersResult(Map parameters) {
        this.parameters = parameters;
    }

    public Map getParameters() {
        return parameters;
    }

    public WkfServerSideSaveInterface getServerSideAgent() {
        return serverSideAgent;
    }

    /** Agente da eseguire lato server al salvataggio della maschera. */
    public void setServerSideAgent(WkfServerSideSaveInterface serverSideAgent) {
        this.serverSideAgent = serverSideAgent;
    }
}
