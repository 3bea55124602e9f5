package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class AllegatoProcedimentoOut implements java.io.Serializable {
}
