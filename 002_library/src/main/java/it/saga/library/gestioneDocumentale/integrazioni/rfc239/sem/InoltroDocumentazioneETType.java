/*
 * Lists the forms and additional attachments forwarded to third entities. Each array is stored and
 * returned by reference, with no checks.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Forwarding of documents to third entities: forms and additional attachments.
 */
public class InoltroDocumentazioneETType implements java.io.Serializable {
    private ModuloDestinatarioType[] modulo;
    /**
     * Typed as AllegatoDaSuapType, so each additional attachment carries its own recipient array.
     */
    private AllegatoDaSuapType[] allegatoAggiuntivo;

    public InoltroDocumentazioneETType() {
    }

    public ModuloDestinatarioType[] getModulo() {
        return modulo;
    }

    public void setModulo(ModuloDestinatarioType[] modulo) {
        this.modulo = modulo;
    }

    public AllegatoDaSuapType[] getAllegatoAggiuntivo() {
        return allegatoAggiuntivo;
    }

    public void setAllegatoAggiuntivo(AllegatoDaSuapType[] allegatoAggiuntivo) {
        this.allegatoAggiuntivo = allegatoAggiuntivo;
    }
}
