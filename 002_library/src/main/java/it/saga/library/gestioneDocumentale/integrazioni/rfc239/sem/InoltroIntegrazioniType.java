package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InoltroIntegrazioniType implements java.io.Serializable {
}
