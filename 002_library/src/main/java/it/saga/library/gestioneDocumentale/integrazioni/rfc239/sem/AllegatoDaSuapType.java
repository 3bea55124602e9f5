package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * An attachment sent by the SUAP to the given recipients.
 */
public class AllegatoDaSuapType extends AllegatoType implements java.io.Serializable {
    /**
     * The array is stored and returned without copying; null and empty are both possible and
     * unchecked.
     */
    private AttoreReteSuap[] destinatari;

    public AllegatoDaSuapType() {
    }

    public AttoreReteSuap[] getDestinatari() {
        return destinatari;
    }

    public void setDestinatari(AttoreReteSuap[] destinatari) {
        this.destinatari = destinatari;
    }
}
