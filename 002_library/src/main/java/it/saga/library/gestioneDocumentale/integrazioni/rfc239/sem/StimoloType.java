package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class StimoloType implements java.io.Serializable {
}
