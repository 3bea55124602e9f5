// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import javax.swing.JPanel;

public class PraWCNTaskMulti extends JPanel {
    // CTOR[DocAttivitaTaskFactory,Object,String,WkfDACStateActionIOParameters,Boolean]
    public PraWCNTaskMulti(DocAttivitaTaskFactory arg0, Object arg1, String arg2, WkfDACStateActionIOParameters arg3, Boolean arg4) {
        // STUBTODO
    }
}
