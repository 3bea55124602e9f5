package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ChiusuraIntegrazioniType implements java.io.Serializable {
}
