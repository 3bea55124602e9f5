package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

public class DocumentoFascicoloOut implements java.io.Serializable {
}
