package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class RicercaFiltriFascicolo implements java.io.Serializable {
}
