package it.saga.library.gestioneDocumentale;

/**
 * Descrittore dei modelli di sfondo (carta intestata, filigrane): documenti che fanno da
 * sfondo ad altri modelli e non hanno dati propri da impaginare, se non quelli di sessione
 * comuni a tutti i modelli.
 */
public class DocSfondiModelProvider extends DocModelDescriptor {

    public DocSfondiModelProvider() {
    }

    public String getDescription() {
        return "Sfondi";
    }

    /** Uno sfondo non ha campi propri. */
    public DocDataField[] getDataFields() {
        return new DocDataField[0];
    }

    /** Uno sfondo non ha elenchi. */
    public DocTableDescriptor[] getTableDescriptors() {
        return new DocTableDescriptor[0];
    }
}
