package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InoltroConformazioniType implements java.io.Serializable {
}
