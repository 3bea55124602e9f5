package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ConfermaRicezioneReqType implements java.io.Serializable {
}
