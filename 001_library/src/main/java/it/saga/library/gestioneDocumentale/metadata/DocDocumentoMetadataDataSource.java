/*
 * Adapts one document to metadata field lookup: it wraps the document in a document model data
 * source built with the same DAO, and answers every field request through that model.
 */
package it.saga.library.gestioneDocumentale.metadata;

import it.saga.library.common.dao.CmnDAO;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDataSource;

public class DocDocumentoMetadataDataSource extends RepMetadataDataSource {

	private DocDocumentoModelDataSource dataSource;

	public DocDocumentoMetadataDataSource(CmnDAO dao, DocDACDocumenti documento) {
		dataSource = new DocDocumentoModelDataSource(dao, documento);
	}

	@Override
	public Object getFieldValue(String fieldname) {
		return dataSource.getDataFieldValue(fieldname);
	}

}
