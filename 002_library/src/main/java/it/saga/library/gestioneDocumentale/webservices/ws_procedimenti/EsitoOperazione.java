package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class EsitoOperazione implements java.io.Serializable {
}
