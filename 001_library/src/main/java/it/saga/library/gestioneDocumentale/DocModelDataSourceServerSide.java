package it.saga.library.gestioneDocumentale;

/**
 * L'implementazione di questa interfaccia &egrave; un'implementazione di un oggetto che funge da
 * sorgente dati da cui vengono prelevati i dati a runtime la cui denominazione viene canonicalizzata
 * per collegarli ad un modello.
 *
 * @see DocModelDataSource
 */
public interface DocModelDataSourceServerSide extends DocModelDataSource, DocServerSessionAwareComponent {
}
