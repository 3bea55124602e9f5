package it.saga.library.repository.export;

public class RepCFGExportDriverMetadataProviderInfo {
}
