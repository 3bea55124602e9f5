package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoDaSuapSDType implements java.io.Serializable {
}
