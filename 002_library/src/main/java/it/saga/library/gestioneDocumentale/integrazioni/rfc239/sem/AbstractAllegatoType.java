package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AbstractAllegatoType implements java.io.Serializable {
}
