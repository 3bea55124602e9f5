package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoType implements java.io.Serializable {
}
