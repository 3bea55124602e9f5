/*
 * Builds the multiple-activity task configurator, passing the optional-activities flag to both the
 * panel configurator and the superclass; the public constructor passes false.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.pubblici.pratiche.tasks.PraFRMTaskMultiConfigurator;

public class DocFRMAttivitaMultiplaConfigurator extends PraFRMTaskMultiConfigurator {
    
    public DocFRMAttivitaMultiplaConfigurator() {
        this(false);
    }
    
    protected DocFRMAttivitaMultiplaConfigurator(boolean attivitaFacoltative) {
    	super(new DocWCNAttivitaMultiplaConfigurator(attivitaFacoltative), attivitaFacoltative);
    }

}
