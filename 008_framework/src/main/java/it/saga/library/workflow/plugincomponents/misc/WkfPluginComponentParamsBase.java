package it.saga.library.workflow.plugincomponents.misc;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Dati comuni delle richieste fatte ad un componente plugin: il componente, i valori attuali dei
 * parametri e se si e' in esecuzione (run time) o nel designer.
 */
public class WkfPluginComponentParamsBase {
    private final Component component;
    private final Map actualParameters;
    private final boolean runTime;

    public WkfPluginComponentParamsBase(Component component, Map actualParameters, boolean runTime) {
        this.component = component;
        // A null map becomes an empty HashMap, so getActualParameters never returns null and
        // callers can read it without a check.
        this.actualParameters = actualParameters != null ? actualParameters : new HashMap();
        this.runTime = runTime;
    }

    public Component getComponent() { return component; }
    public Map getActualParameters() { return actualParameters; }
    public boolean isRunTime() { return runTime; }
}
