// Stand-in for the case-files application (it.saga.pubblici.pratiche.actions); not part of this project.
package it.saga.pubblici.pratiche.actions;

import javax.swing.JToolBar;
import it.saga.library.gestioneDocumentale.actions.DocFRMAttivita;

public class PraWCNActionToolbar extends JToolBar {
    private DocFRMAttivita attivitaResultHandler;

    public DocFRMAttivita getAttivitaResultHandler() {
        return attivitaResultHandler;
    }

    public void setAttivitaResultHandler(DocFRMAttivita attivitaResultHandler) {
        this.attivitaResultHandler = attivitaResultHandler;
    }

    public void init(String arg0) {
        // STUBTODO
    }


}
