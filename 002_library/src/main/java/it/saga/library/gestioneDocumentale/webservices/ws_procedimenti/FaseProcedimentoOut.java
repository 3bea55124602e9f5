package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class FaseProcedimentoOut implements java.io.Serializable {
}
