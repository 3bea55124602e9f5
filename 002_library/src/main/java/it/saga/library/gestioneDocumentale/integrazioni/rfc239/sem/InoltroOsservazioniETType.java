package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InoltroOsservazioniETType implements java.io.Serializable {
}
