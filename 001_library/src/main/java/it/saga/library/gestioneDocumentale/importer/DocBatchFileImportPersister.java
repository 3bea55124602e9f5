/*
 * Contract for storing one analyzed element; the context passed in is shared across the whole
 * batch, so user params set there reach later elements.
 */
package it.saga.library.gestioneDocumentale.importer;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

public interface DocBatchFileImportPersister {

	/**
	 * 
	 * @param parent
	 * @param element
	 * @param context
	 * @throws SagaException
	 */
	public void persistElement(BsfFRMBaseInternalFrame parent, DocBatchFileImportElement element, DocBatchFileImportContext context) throws SagaException;
}
