package it.saga.library.setup;

/**
 * Implementata dalle versioni di setup che richiedono, prima dei propri passi, che altre
 * applicazioni abbiano raggiunto una certa versione.
 */
public interface SetupDependencyInterface {

    /**
     * May return null, meaning none; each dependency runs before the version's own steps.
     */
    SetupStepForDependency[] getDependenciesVersion();
}
