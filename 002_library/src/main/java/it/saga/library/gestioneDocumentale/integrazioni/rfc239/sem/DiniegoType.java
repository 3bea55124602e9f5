package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class DiniegoType implements java.io.Serializable {
}
