package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ComunicazioneFormaleType implements java.io.Serializable {
}
