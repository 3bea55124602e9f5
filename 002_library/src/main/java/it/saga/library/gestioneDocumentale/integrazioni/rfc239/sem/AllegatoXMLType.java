package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoXMLType implements java.io.Serializable {
}
