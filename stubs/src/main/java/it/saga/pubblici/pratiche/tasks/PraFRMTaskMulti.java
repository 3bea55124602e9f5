// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.actions.DocWCNAttivitaMultipla;
import it.saga.library.workflow.WkfDACStateActionIOParameters;

public class PraFRMTaskMulti extends BsfFRMBaseInternalFrame {
    // CTOR[DocWCNAttivitaMultipla,WkfDACStateActionIOParameters,Boolean]
    public PraFRMTaskMulti(DocWCNAttivitaMultipla arg0, WkfDACStateActionIOParameters arg1, Boolean arg2) {
        // STUBTODO
    }
}
