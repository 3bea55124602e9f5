package it.saga.library.repository.export;

public interface RepBLGExportDriverMetadataProviderInterface {
}
