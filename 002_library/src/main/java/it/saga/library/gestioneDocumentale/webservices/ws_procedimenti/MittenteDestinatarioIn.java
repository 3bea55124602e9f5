package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class MittenteDestinatarioIn implements java.io.Serializable {
}
