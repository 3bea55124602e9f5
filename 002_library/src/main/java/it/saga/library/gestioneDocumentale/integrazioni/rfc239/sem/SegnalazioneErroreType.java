package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class SegnalazioneErroreType implements java.io.Serializable {
}
