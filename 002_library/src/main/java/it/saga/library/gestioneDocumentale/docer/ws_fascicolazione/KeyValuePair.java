package it.saga.library.gestioneDocumentale.docer.ws_fascicolazione;

public class KeyValuePair implements java.io.Serializable {
}
