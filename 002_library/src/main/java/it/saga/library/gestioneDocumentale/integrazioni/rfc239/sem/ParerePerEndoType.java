package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ParerePerEndoType implements java.io.Serializable {
}
