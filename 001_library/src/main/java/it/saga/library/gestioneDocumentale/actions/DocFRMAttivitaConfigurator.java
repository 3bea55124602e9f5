/*
 * Configures document activity tasks with the document task factory, reads user notes from the
 * note_utente parameter, and always enables immediate completion.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.pubblici.pratiche.tasks.PraFRMTaskConfigurator;

public class DocFRMAttivitaConfigurator extends PraFRMTaskConfigurator {
    

    public DocFRMAttivitaConfigurator() {
        super(new DocAttivitaTaskFactory());
        setNoteUtenteParamName("note_utente");
    }
    
    protected boolean isCompletamentoImmediatoAttivo() {
    	return true;
    }
}
