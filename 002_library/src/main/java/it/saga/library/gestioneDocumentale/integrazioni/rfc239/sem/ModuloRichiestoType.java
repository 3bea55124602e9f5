/*
 * Bean for a form that an ente asks for: which form, which ente asks and which attachments it must
 * carry. RichiestaDocumentazioneType holds several of these in moduloRichiesto.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A form asked by an ente, with the attachments asked.
 */
public class ModuloRichiestoType implements java.io.Serializable {
    private String identificativoModulo;
    /**
     * Holds a single requesting ente, so a form asked by two enti needs two instances.
     */
    private AttoreReteSuap enteRichiedente;
    /**
     * Attachments asked for this form. Null and empty arrays are both accepted.
     */
    private AllegatoRichiestoType[] allegato;

    public ModuloRichiestoType() {
    }

    public String getIdentificativoModulo() {
        return identificativoModulo;
    }

    public void setIdentificativoModulo(String identificativoModulo) {
        this.identificativoModulo = identificativoModulo;
    }

    public AttoreReteSuap getEnteRichiedente() {
        return enteRichiedente;
    }

    public void setEnteRichiedente(AttoreReteSuap enteRichiedente) {
        this.enteRichiedente = enteRichiedente;
    }

    public AllegatoRichiestoType[] getAllegato() {
        return allegato;
    }

    public void setAllegato(AllegatoRichiestoType[] allegato) {
        this.allegato = allegato;
    }
}
