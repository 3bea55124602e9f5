package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ValutazioneConformazioneType implements java.io.Serializable {
}
