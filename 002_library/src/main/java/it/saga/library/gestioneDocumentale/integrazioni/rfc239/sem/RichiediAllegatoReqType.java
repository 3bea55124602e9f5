package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class RichiediAllegatoReqType implements java.io.Serializable {
}
