package it.saga.library.workflow.actionextension;

/**
 * Maschera (o pannello) che configura i parametri di un'azione per uno stato del designer.
 */
public interface WkfStateActionConfigurator {
    /**
     * getParameters returns the same kind of object, holding the configured mappings.
     */
    public void setParameters(WkfStateActionConfiguratorParameters params);

    public WkfStateActionConfiguratorParameters getParameters();
}
