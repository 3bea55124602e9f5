package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ComunicazioneType implements java.io.Serializable {
}
