// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.workflow.WkfDACStateActionIOParameters;

public class PraFRMTask extends BsfFRMBaseInternalFrame {
    // CTOR[DocAttivitaTaskFactory,Object,WkfDACStateActionIOParameters]
    public PraFRMTask(DocAttivitaTaskFactory arg0, Object arg1, WkfDACStateActionIOParameters arg2) {
        // STUBTODO
    }
}
