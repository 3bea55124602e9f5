package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ModuloCompilatoType implements java.io.Serializable {
}
