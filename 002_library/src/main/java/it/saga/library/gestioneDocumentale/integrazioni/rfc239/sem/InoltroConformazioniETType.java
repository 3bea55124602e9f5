package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InoltroConformazioniETType implements java.io.Serializable {
}
