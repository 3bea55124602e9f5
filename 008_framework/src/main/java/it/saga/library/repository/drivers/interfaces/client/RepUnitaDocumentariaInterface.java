package it.saga.library.repository.drivers.interfaces.client;

public interface RepUnitaDocumentariaInterface {
}
