package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class RigettoType implements java.io.Serializable {
}
