package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class OsservazionePerEndoSDType implements java.io.Serializable {
}
