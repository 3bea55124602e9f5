/*
 * Pairs one form identifier with the SUAP network actors that are to receive that form.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A form and its recipients.
 */
public class ModuloDestinatarioType implements java.io.Serializable {
    private String identificativoModulo;
    /**
     * Recipients are stored by reference, and duplicates or null entries are not filtered here.
     */
    private AttoreReteSuap[] destinatari;

    public ModuloDestinatarioType() {
    }

    public String getIdentificativoModulo() {
        return identificativoModulo;
    }

    public void setIdentificativoModulo(String identificativoModulo) {
        this.identificativoModulo = identificativoModulo;
    }

    public AttoreReteSuap[] getDestinatari() {
        return destinatari;
    }

    public void setDestinatari(AttoreReteSuap[] destinatari) {
        this.destinatari = destinatari;
    }
}
