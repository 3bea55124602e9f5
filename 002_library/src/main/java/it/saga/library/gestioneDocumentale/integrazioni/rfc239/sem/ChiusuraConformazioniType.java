package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ChiusuraConformazioniType implements java.io.Serializable {
}
