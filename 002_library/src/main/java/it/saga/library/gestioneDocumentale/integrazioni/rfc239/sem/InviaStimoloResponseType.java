package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InviaStimoloResponseType implements java.io.Serializable {
}
