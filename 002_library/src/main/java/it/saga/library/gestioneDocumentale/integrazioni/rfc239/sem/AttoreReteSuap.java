package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AttoreReteSuap implements java.io.Serializable {
}
