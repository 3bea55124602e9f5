package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class MittenteDestinatarioOut implements java.io.Serializable {
}
