package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoRichiestoType implements java.io.Serializable {
}
