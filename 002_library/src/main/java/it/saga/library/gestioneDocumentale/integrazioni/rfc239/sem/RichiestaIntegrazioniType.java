package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class RichiestaIntegrazioniType implements java.io.Serializable {
}
