package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ComunicazioneResponsabileType implements java.io.Serializable {
}
