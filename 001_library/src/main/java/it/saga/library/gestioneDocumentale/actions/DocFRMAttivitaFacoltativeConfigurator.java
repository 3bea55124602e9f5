package it.saga.library.gestioneDocumentale.actions;

/**
 * Un'attivita multipla in cui tutte le attività sono facoltative. 
 * 
 */

public class DocFRMAttivitaFacoltativeConfigurator extends DocFRMAttivitaMultiplaConfigurator {
    
    /**
     * Passes true, so every activity is optional.
     */
    public DocFRMAttivitaFacoltativeConfigurator() {
        super(true);
    }

}
