package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class EsitoOsservazioniType implements java.io.Serializable {
}
