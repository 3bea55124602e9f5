package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ModuloCompilatoSDType implements java.io.Serializable {
}
