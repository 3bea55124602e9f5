package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ModuloDestinatarioType implements java.io.Serializable {
}
