// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;

/**
 * Workflow designer window configuring a single-list task action; it can also name the
 * parameter that receives the user's note and say whether the action may complete at once.
 */
public class PraFRMTaskConfigurator extends PraFRMTaskMultiConfigurator {
    private String noteUtenteParamName;

    public PraFRMTaskConfigurator(PraTaskFactory taskFactory) {
        super(new PraWCNTaskMultiConfigurator(taskFactory, null, false), false);
    }

    public String getNoteUtenteParamName() {
        return noteUtenteParamName;
    }

    public void setNoteUtenteParamName(String noteUtenteParamName) {
        this.noteUtenteParamName = noteUtenteParamName;
    }

    /** Whether the action may be completed at once, without opening its window; modules say so. */
    protected boolean isCompletamentoImmediatoAttivo() {
        return false;
    }

    public WkfStateActionConfiguratorParameters getParameters() {
        WkfStateActionConfiguratorParameters p = super.getParameters();
        WkfDACDesignerStateMapping m = p.getOutputMapping(noteUtenteParamName);
        if (noteUtenteParamName != null && m != null && m.getAttributeName() == null)
            m.setAttributeName(noteUtenteParamName);
        return p;
    }
}
