package it.saga.library.repository.export;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.export.misc.RepExportDocumentExtractMetadataParams;
import it.saga.library.repository.export.misc.RepExportDocumentExtractMetadataResult;

/** Gives the metadata with which a document of the repository is exported. */
public interface RepBLGExportDriverMetadataProviderInterface {

    /**
     * The params say which keys, DAC and related documents are wanted. The result may hold null
     * metadata when the provider has none for the document.
     */
    public RepExportDocumentExtractMetadataResult exportDocumentExtractMetadata(AutCFGUserSession session, RepExportDocumentExtractMetadataParams params) throws SagaException;
}
