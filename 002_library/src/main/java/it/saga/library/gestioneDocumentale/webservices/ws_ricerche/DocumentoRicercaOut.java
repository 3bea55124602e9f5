package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class DocumentoRicercaOut implements java.io.Serializable {
}
