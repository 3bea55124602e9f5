package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class EsitoInviaAllegatoType implements java.io.Serializable {
}
