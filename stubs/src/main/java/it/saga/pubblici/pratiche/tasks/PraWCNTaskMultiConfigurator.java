// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import javax.swing.JPanel;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;

public class PraWCNTaskMultiConfigurator extends JPanel {
    // CTOR[DocAttivitaTaskFactory,String,boolean]
    public PraWCNTaskMultiConfigurator(DocAttivitaTaskFactory arg0, String arg1, boolean arg2) {
        // STUBTODO
    }
}
