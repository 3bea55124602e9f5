package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AbstractStimoloType implements java.io.Serializable {
}
