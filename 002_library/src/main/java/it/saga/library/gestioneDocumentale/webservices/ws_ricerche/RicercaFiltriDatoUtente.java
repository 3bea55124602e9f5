package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class RicercaFiltriDatoUtente implements java.io.Serializable {
}
