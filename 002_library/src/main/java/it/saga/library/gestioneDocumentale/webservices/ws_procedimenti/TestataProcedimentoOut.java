package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class TestataProcedimentoOut implements java.io.Serializable {
}
