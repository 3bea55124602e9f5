package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class RichiestaDocumentazioneType implements java.io.Serializable {
}
