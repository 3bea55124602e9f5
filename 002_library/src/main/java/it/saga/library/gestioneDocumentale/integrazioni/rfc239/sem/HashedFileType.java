package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class HashedFileType implements java.io.Serializable {
}
