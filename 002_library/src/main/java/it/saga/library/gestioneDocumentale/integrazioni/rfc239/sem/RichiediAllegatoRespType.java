package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class RichiediAllegatoRespType implements java.io.Serializable {
}
