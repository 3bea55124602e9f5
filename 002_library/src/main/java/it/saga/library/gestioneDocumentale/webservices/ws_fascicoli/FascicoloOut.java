package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

public class FascicoloOut implements java.io.Serializable {
}
