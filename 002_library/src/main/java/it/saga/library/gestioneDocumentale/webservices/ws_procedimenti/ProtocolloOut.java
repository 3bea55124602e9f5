package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class ProtocolloOut implements java.io.Serializable {
}
