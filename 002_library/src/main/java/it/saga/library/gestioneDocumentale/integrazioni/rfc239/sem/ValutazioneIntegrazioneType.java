package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ValutazioneIntegrazioneType implements java.io.Serializable {
}
