package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class ProtocolloIn implements java.io.Serializable {
}
