/*
 * Pairs one attachment with a flag saying whether it must come signed.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * An attachment asked for, and whether it must be signed.
 */
public class AllegatoRichiestoType implements java.io.Serializable {
    /**
     * A primitive boolean, so a new instance reads false until setFirmato(true) is called.
     */
    private boolean firmato;
    /**
     * Typed as AllegatoType, so subclasses of it fit here, but PDF, XML and form attachments do
     * not.
     */
    private AllegatoType attach;

    public AllegatoRichiestoType() {
    }

    public boolean isFirmato() {
        return firmato;
    }

    public void setFirmato(boolean firmato) {
        this.firmato = firmato;
    }

    public AllegatoType getAttach() {
        return attach;
    }

    public void setAttach(AllegatoType attach) {
        this.attach = attach;
    }
}
