package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

public class FascicoloIn implements java.io.Serializable {
}
