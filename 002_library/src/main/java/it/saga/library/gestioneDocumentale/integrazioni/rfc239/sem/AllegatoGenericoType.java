package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoGenericoType implements java.io.Serializable {
}
