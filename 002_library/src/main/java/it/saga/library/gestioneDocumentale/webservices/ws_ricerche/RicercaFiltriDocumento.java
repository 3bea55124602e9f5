package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class RicercaFiltriDocumento implements java.io.Serializable {
}
