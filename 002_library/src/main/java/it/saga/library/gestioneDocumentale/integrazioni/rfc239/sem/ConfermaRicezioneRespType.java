package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ConfermaRicezioneRespType implements java.io.Serializable {
}
