/*
 * Configures multi-activity tasks by passing a DocAttivitaTaskFactory to the parent configurator;
 * the single-argument constructor uses a null config wrapper name.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.pubblici.pratiche.tasks.PraWCNTaskMultiConfigurator;

public class DocWCNAttivitaMultiplaConfigurator extends PraWCNTaskMultiConfigurator
{
	public DocWCNAttivitaMultiplaConfigurator(boolean attivitaFacoltative)
	{
		this(null,attivitaFacoltative);
	}

	public DocWCNAttivitaMultiplaConfigurator(String configWrapperName, boolean attivitaFacoltative)
	{
		super(new DocAttivitaTaskFactory(),configWrapperName,attivitaFacoltative);
	}
}
