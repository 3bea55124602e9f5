package it.saga.library.repository.export.misc;

public class RepExportDocumentExtractMetadataParams {
}
