package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class EsitoConfermaRicezioneType implements java.io.Serializable {
}
