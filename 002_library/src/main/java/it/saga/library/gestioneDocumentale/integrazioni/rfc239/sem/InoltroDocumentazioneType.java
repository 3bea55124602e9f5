/*
 * Serializable bean for forwarding documents to a single recipient, holding that recipient and the
 * filled-in forms and extra attachments sent to it. It only stores and returns values, with no
 * checks. InoltroIntegrazioniType and NotificaType extend it.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Forwarding of documents to one recipient: forms and additional attachments.
 */
public class InoltroDocumentazioneType implements java.io.Serializable {
    private AttoreReteSuap destinatario;
    /**
     * Both arrays are stored and returned by reference, without a copy, and null or empty arrays
     * are accepted unchanged.
     */
    private ModuloCompilatoSDType[] modulo;
    private AllegatoDaSuapSDType[] allegatoAggiuntivo;

    public InoltroDocumentazioneType() {
    }

    public AttoreReteSuap getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(AttoreReteSuap destinatario) {
        this.destinatario = destinatario;
    }

    public ModuloCompilatoSDType[] getModulo() {
        return modulo;
    }

    public void setModulo(ModuloCompilatoSDType[] modulo) {
        this.modulo = modulo;
    }

    public AllegatoDaSuapSDType[] getAllegatoAggiuntivo() {
        return allegatoAggiuntivo;
    }

    public void setAllegatoAggiuntivo(AllegatoDaSuapSDType[] allegatoAggiuntivo) {
        this.allegatoAggiuntivo = allegatoAggiuntivo;
    }
}
