package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class RicercaFiltri implements java.io.Serializable {
}
