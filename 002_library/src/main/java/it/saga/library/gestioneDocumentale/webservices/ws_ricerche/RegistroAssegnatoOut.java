package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

public class RegistroAssegnatoOut implements java.io.Serializable {
}
