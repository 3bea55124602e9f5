package it.saga.library.expressions.plugins;

/**
 * Implementata dagli oggetti (es. i descrittori di campo) che portano un gestore di plugin delle
 * espressioni.
 */
public interface ExpPluginManagerHostInterface {

    ExpPluginManager getExpPluginManager();

    boolean isExpPluginManagerEngaged();
}
