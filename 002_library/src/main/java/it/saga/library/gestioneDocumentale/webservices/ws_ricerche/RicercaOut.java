package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class RicercaOut implements java.io.Serializable {
}
