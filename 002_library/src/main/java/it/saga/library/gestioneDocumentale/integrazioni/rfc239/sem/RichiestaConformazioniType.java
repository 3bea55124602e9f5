package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class RichiestaConformazioniType implements java.io.Serializable {
}
