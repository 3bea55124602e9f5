package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class RegistroOut implements java.io.Serializable {
}
