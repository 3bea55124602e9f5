package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoInModuloType implements java.io.Serializable {
}
