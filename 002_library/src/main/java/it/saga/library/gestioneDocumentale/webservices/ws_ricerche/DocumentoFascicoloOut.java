package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class DocumentoFascicoloOut implements java.io.Serializable {
}
