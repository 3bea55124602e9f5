/*
 * Richiesta integrazioni attributes: everything in RichiestaDocumentazioneType plus a proposta
 * flag.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the richiesta integrazioni stimolo.
 */
public class RichiestaIntegrazioniType extends RichiestaDocumentazioneType implements java.io.Serializable {
    /**
     * Primitive, so it is false unless set.
     */
    private boolean proposta;

    public RichiestaIntegrazioniType() {
    }

    public boolean isProposta() {
        return proposta;
    }

    public void setProposta(boolean proposta) {
        this.proposta = proposta;
    }
}
