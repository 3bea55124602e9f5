/*
 * Base metadata source whose field lookup returns null for every name.
 */
package it.saga.library.gestioneDocumentale.metadata;

import it.saga.library.messages.SagaException;

public class RepMetadataDataSource {
	public Object getFieldValue(String fieldname) throws SagaException {
		return null;
	}
}
