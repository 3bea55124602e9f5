package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class ProcedimentiOut implements java.io.Serializable {
}
