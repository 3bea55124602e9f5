package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InviaAllegatoReqType implements java.io.Serializable {
}
