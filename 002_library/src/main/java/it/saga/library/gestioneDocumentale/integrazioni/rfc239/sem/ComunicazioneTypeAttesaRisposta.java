package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class ComunicazioneTypeAttesaRisposta implements java.io.Serializable {
}
