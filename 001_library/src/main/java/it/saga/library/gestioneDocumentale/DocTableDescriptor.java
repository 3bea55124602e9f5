package it.saga.library.gestioneDocumentale;

import java.io.Serializable;

/**
 * Descrittore di una tabella (elenco) di un modello: nome della sorgente dati, descrizione e
 * campi delle sue righe.
 */
public class DocTableDescriptor implements Serializable {

    private String name;
    private String description;
    private DocDataField[] tableFields;

    /**
     * The array is kept as given, not copied. getTableFields returns that same array.
     */
    public DocTableDescriptor(String name, String description, DocDataField[] tableFields) {
        this.name = name;
        this.description = description;
        this.tableFields = tableFields;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public DocDataField[] getTableFields() {
        return tableFields;
    }

    /**
     * Shows the description, not the source name, wherever the descriptor is listed.
     */
    @Override
    public String toString() {
        return description;
    }
}
