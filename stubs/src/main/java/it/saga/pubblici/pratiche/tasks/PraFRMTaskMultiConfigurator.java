// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.actions.DocWCNAttivitaMultiplaConfigurator;

public class PraFRMTaskMultiConfigurator extends BsfFRMBaseInternalFrame {
    // CTOR[DocWCNAttivitaMultiplaConfigurator,boolean]
    public PraFRMTaskMultiConfigurator(DocWCNAttivitaMultiplaConfigurator arg0, boolean arg1) {
        // STUBTODO
    }
}
