package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class RicercaFiltriProtocollo implements java.io.Serializable {
}
