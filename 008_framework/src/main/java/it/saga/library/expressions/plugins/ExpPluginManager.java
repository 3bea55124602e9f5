package it.saga.library.expressions.plugins;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Insieme dei plugin collegati a un campo di espressione; la copia e' indipendente dall'originale.
 */
public class ExpPluginManager implements Serializable {

    private final List<Serializable> plugins;

    public ExpPluginManager() {
        this.plugins = new ArrayList<Serializable>();
    }

    public ExpPluginManager(ExpPluginManager other) {
        // Only the list is new. The plugin objects are shared with the other manager.
        this.plugins = new ArrayList<Serializable>(other.plugins);
    }

    public boolean isEmpty() {
        return plugins.isEmpty();
    }
}
