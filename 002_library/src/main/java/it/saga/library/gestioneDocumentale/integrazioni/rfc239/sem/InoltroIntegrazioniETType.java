package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InoltroIntegrazioniETType implements java.io.Serializable {
}
