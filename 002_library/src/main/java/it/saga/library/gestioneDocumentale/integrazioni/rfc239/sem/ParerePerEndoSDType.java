package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ParerePerEndoSDType implements java.io.Serializable {
}
