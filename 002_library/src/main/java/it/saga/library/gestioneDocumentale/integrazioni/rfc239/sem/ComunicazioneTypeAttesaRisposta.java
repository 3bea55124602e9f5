/*
 * Wraps one Axis Duration, set either through the one-argument constructor or through the setter.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * The time within which an answer to a communication is awaited.
 */
public class ComunicazioneTypeAttesaRisposta implements java.io.Serializable {
    /**
     * Null after the no-argument constructor until setDurata is called.
     */
    private org.apache.axis.types.Duration durata;

    public ComunicazioneTypeAttesaRisposta() {
    }

    public ComunicazioneTypeAttesaRisposta(org.apache.axis.types.Duration durata) {
        this.durata = durata;
    }

    public org.apache.axis.types.Duration getDurata() {
        return durata;
    }

    public void setDurata(org.apache.axis.types.Duration durata) {
        this.durata = durata;
    }
}
