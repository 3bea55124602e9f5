package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class OsservazionePerEndoType implements java.io.Serializable {
}
