package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ChiusuraValutazioniType implements java.io.Serializable {
}
