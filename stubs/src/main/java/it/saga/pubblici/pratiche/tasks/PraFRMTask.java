// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.workflow.WkfDACStateActionIOParameters;

/** Window of a task action with a single task list built from the factory. */
public class PraFRMTask extends PraFRMTaskMulti {

    public PraFRMTask(PraTaskFactory taskFactory, BsfPanel taskMasterPanel, WkfDACStateActionIOParameters params) {
        super(new PraWCNTaskMulti(taskFactory, taskMasterPanel, null, params, Boolean.TRUE), params, Boolean.TRUE);
    }
}
