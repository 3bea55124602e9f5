/*
 * Builds a metadata data source from a DAO, and may throw SagaException.
 */
package it.saga.library.gestioneDocumentale.metadata;

import it.saga.library.common.dao.CmnDAO;
import it.saga.library.messages.SagaException;

public interface RepMetadataDataSourceProvider {
	public RepMetadataDataSource getMetadataDataSource(CmnDAO dao) throws SagaException;
}
