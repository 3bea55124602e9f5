package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

public class AllegatoInseritoOut implements java.io.Serializable {
}
