package it.saga.library.workflow.controls;

import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;

import javax.swing.JPanel;

/**
 * Base dei pannelli che configurano un'azione: conserva i parametri ricevuti dal designer e li
 * restituisce (le mappature vengono modificate dai controlli del pannello).
 */
public class WkfWCNStateActionBaseConfiguratorPanel extends JPanel implements WkfStateActionConfigurator {
    /**
     * The object given by the designer is returned itself, not a copy, so edits made through it
     * are visible to the caller. It is null until set.
     */
    private WkfStateActionConfiguratorParameters parameters;

    public void setParameters(WkfStateActionConfiguratorParameters params) {
        this.parameters = params;
    }

    public WkfStateActionConfiguratorParameters getParameters() {
        return parameters;
    }
}
