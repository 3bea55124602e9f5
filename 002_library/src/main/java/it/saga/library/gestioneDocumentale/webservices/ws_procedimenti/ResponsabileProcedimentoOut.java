package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class ResponsabileProcedimentoOut implements java.io.Serializable {
}
