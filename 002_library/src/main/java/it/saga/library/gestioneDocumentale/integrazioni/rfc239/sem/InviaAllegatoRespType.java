package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InviaAllegatoRespType implements java.io.Serializable {
}
