/*
 * Holds the result of building a folder's Doc/ER metadata: the key/value list to send, whether the
 * folder already exists there, and the key/value list identifying it. It has no setters, and its
 * getters return a new empty list instead of null; non-null lists are returned as stored, without
 * copying.
 */
package it.saga.library.gestioneDocumentale.docer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocDocErMetadatiFascicolo {
    private List<Map.Entry<String, String>> metadati;
    private boolean existsInDocEr = false;
    private List<Map.Entry<String, String>> idFascicolo;

    public DocDocErMetadatiFascicolo(List<Map.Entry<String, String>> metadati, boolean existsInDocEr,  List<Map.Entry<String, String>> idFascicolo) {
        this.metadati = metadati;
        this.existsInDocEr = existsInDocEr;
        this.idFascicolo = idFascicolo;
    }

    public List<Map.Entry<String, String>> getMetadati() {
        return metadati != null? metadati : new ArrayList<>();
    }

    public boolean isExistsInDocEr() {
        return existsInDocEr;
    }

    public List<Map.Entry<String, String>> getIdFascicolo() {
        return idFascicolo != null? idFascicolo : new ArrayList<>();
    }
}
