package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InoltroDocumentazioneType implements java.io.Serializable {
}
