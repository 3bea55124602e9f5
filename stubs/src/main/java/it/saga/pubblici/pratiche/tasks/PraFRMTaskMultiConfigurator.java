// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnGUID;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;

import java.awt.BorderLayout;

/**
 * Workflow designer window configuring the task list of a task action (input "config"); the action
 * makes the tasks only for a state with a "guid" too, so a state with none is given one.
 */
public class PraFRMTaskMultiConfigurator extends BsfFRMBaseInternalFrame implements WkfStateActionConfigurator {
    private final PraWCNTaskMultiConfigurator pnlConfig;
    private final boolean attivitaFacoltative;
    private WkfStateActionConfiguratorParameters parameters;

    public PraFRMTaskMultiConfigurator(PraWCNTaskMultiConfigurator pnlConfig, boolean attivitaFacoltative) {
        this.pnlConfig = pnlConfig;
        this.attivitaFacoltative = attivitaFacoltative;
        setTitle(attivitaFacoltative ? "Attivita' facoltative" : "Attivita'");
        getContentPane().add(pnlConfig, BorderLayout.CENTER);
        setSize(700, 400);
    }

    public void setParameters(WkfStateActionConfiguratorParameters params) {
        this.parameters = params;
        WkfDACDesignerStateMapping m = params.getInputMapping("config");
        try {
            pnlConfig.setConfig(m != null ? m.getStringValue() : null);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    /**
     * The parameters with the edited task list as the value of "config", and a new "guid" (32 hex
     * digits, as the tasks keep it) if the state has none (optional tasks' states have no guid).
     */
    public WkfStateActionConfiguratorParameters getParameters() {
        WkfDACDesignerStateMapping m = parameters.getInputMapping("config");
        if (m != null)
            m.setStringValue(pnlConfig.getConfig());
        WkfDACDesignerStateMapping g = parameters.getInputMapping("guid");
        if (!attivitaFacoltative && g.isEmpty())
            g.setStringValue(new CmnGUID().toString().replace("-", ""));
        return parameters;
    }

    public boolean isAttivitaFacoltative() {
        return attivitaFacoltative;
    }
}
