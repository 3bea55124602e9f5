package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoPDFType implements java.io.Serializable {
}
