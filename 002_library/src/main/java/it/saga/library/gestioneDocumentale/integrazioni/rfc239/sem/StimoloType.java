/*
 * A complete stimolo: the common data inherited from AbstractStimoloType plus one set of specific
 * attributes. InviaStimoloRequestType wraps it for inviaStimolo.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A stimolo with its specific attributes.
 */
public class StimoloType extends AbstractStimoloType implements java.io.Serializable {
    private AttributiStimoloType attributiSpecifici;

    public StimoloType() {
    }

    public AttributiStimoloType getAttributiSpecifici() {
        return attributiSpecifici;
    }

    public void setAttributiSpecifici(AttributiStimoloType attributiSpecifici) {
        this.attributiSpecifici = attributiSpecifici;
    }
}
