package it.saga.library.gestioneDocumentale;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

/**
 * Classe che rappresenta l'origine dati da cui vengono prese le informazioni per sostituire
 * i marcatori del modello.
 */
public interface DocModelDataSource {
    /**
     * Restituisce il valore da associare al marcatore &lt;dataField=fieldName&gt;.
     *
     * @param fieldName il nome del datafield
     * @return il valore associato al marcatore del datafield
     */
    public Object getDataFieldValue(String fieldName) throws SagaException;

    /**
     * Restituisce il valore da associare al marcatore &lt;tableField=tableSource.fieldName&gt;
     * relativo agli elementi della tabella {@code tableSource} che hanno indice
     * di riga pari a {@code rowIndex}
     *
     * <p>Pu&ograve; essere nullo se il nome del datafield non &egrave; riferito a nessuna
     * tabella del datasource
     *
     * @param tableSource il nome della tabella
     * @param fieldName il nome del datafield
     * @param rowIndex l'indice di riga all'interno della tabella desiderata
     * @return il valore associato al marcatore del tablefield
     */
    public Object getTableFieldValue(String tableSource,String fieldName, int rowIndex) throws SagaException;

    /**
     * Restituisce il numero di elementi di una tabella.
     *
     * @param tableSource il nome della tabella
     * @return il numero di elementi della tabella
     */
    public int getRowCount(String tableSource) throws SagaException;

    /**
     * Restituisce il documento identificato da {@code docName}.
     *
     * <p>Pu&ograve; essere nullo se il nome del datafield non &egrave; riferito a nessun documento
     * gestito dal datasource.
     *
     * @param docName il nome del documento
     * @return un oggetto {@code RepDACDocument} che rappresenta il documento
     */
    public RepDACDocument getDocument(String docName) throws SagaException;
    
    /**
     * Restituisce il nome del file di Word che rappresenta il modello.
     *
     * @return una stringa con l'URL del file di Word o {@code null} per
     * cercare il filename in base all'implementazione predefinita 
     */
    public String getFileName();
}
