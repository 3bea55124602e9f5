package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class DocumentoProcedimentoOut implements java.io.Serializable {
}
