/*
 * Serializable record of how a state action ended on the client. The IO parameters and the
 * completion flag are fixed at construction. Custom name/value pairs can be added afterwards into
 * a map the object owns.
 */
package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACStateActionIOParameters;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Esito dell'esecuzione (client) di un'azione di stato: i parametri di output e se l'azione e'
 * stata completata.
 */
public class WkfStateActionCompletedParams implements Serializable {
    private final WkfDACStateActionIOParameters ioParameters;
    private final boolean completed;
    /**
     * Created empty for each instance and returned by reference from getCustomParameters, so
     * entries put through either path are seen by every later reader.
     */
    private final HashMap customParameters = new HashMap();

    public WkfStateActionCompletedParams(WkfDACStateActionIOParameters ioParameters, boolean completed) {
        this.ioParameters = ioParameters;
        this.completed = completed;
    }

    public WkfDACStateActionIOParameters getIOParameters() { return ioParameters; }
    public boolean isCompleted() { return completed; }
    public HashMap getCustomParameters() { return customParameters; }
    public void putCustomParameter(String name, Object value) { customParameters.put(name, value); }
}
