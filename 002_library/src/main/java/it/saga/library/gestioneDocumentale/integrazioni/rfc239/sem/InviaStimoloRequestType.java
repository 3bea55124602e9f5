package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InviaStimoloRequestType implements java.io.Serializable {
}
