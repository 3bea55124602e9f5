/*
 * Adds a recipients array to the plain attachment. The array is stored and returned as given, and
 * it is null when none was set.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A generic attachment with its recipients.
 */
public class AllegatoGenericoType extends AllegatoType implements java.io.Serializable {
    private AttoreReteSuap[] destinatari;

    public AllegatoGenericoType() {
    }

    public AttoreReteSuap[] getDestinatari() {
        return destinatari;
    }

    public void setDestinatari(AttoreReteSuap[] destinatari) {
        this.destinatari = destinatari;
    }
}
