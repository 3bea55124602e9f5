package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class SoggettoReteSuapType implements java.io.Serializable {
}
