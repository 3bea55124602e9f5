/*
 * Request bean for SemBindingStub.inviaStimolo, which sends it as the body element
 * inviaStimoloRequest; it wraps exactly one stimolo.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Request of inviaStimolo.
 */
public class InviaStimoloRequestType implements java.io.Serializable {
    private StimoloType stimolo;

    public InviaStimoloRequestType() {
    }

    public StimoloType getStimolo() {
        return stimolo;
    }

    public void setStimolo(StimoloType stimolo) {
        this.stimolo = stimolo;
    }
}
