package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ModuloRichiestoType implements java.io.Serializable {
}
