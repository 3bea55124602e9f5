package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

public interface DocWSFascicoliSoap_PortType extends java.rmi.Remote {
}
