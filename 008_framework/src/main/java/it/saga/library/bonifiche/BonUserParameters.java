/*
 * Keeps the parameters a user picked in a cleanup panel, as a serializable map keyed by parameter
 * name.
 */
package it.saga.library.bonifiche;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Parametri scelti dall'utente nel pannello di una bonifica, per nome.
 */
public class BonUserParameters implements Serializable {

    private HashMap<String, Object> parameters = new HashMap<String, Object>();

    public void setParameters(HashMap<String, Object> parameters) {
        // Null becomes an empty map, so getParameters never returns null.
        this.parameters = parameters != null ? parameters : new HashMap<String, Object>();
    }

    public Map<String, Object> getParameters() {
        // Returns the held map itself, so changes to it change these parameters.
        return parameters;
    }
}
