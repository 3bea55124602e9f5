// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;

public class PraFRMTaskConfigurator extends BsfFRMBaseInternalFrame {
    // CTOR[DocAttivitaTaskFactory]
    public PraFRMTaskConfigurator(DocAttivitaTaskFactory arg0) {
        // STUBTODO
    }
}
