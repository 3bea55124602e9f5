package it.saga.library.gestioneDocumentale.flows;

/**
 * Container dei filtri di ricerca dei documenti.
 */
public interface DocDocumentiRicercaFiltriContainer {

    /**
     * refresh dei controlli sulla base dei valori impostati dall'utente
     */
    public void refresh();


}
