package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class InoltroDocumentazioneETType implements java.io.Serializable {
}
