package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class AllegatoDaSuapType implements java.io.Serializable {
}
