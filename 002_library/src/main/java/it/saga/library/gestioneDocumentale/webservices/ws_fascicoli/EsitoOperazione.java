package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

public class EsitoOperazione implements java.io.Serializable {
}
