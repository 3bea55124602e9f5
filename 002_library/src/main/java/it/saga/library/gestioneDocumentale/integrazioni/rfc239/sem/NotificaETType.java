/*
 * Notifica attributes for third entities. It extends InoltroDocumentazioneETType with an
 * integration flag and the actors listed on the cover.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the notifica to third entities.
 */
public class NotificaETType extends InoltroDocumentazioneETType implements java.io.Serializable {
    private boolean integrazione;
    /**
     * Cover recipients are given as actors here, whereas NotificaType carries the cover itself as
     * PDF and XML attachments.
     */
    private AttoreReteSuap[] destinatariCopertina;

    public NotificaETType() {
    }

    public boolean isIntegrazione() {
        return integrazione;
    }

    public void setIntegrazione(boolean integrazione) {
        this.integrazione = integrazione;
    }

    public AttoreReteSuap[] getDestinatariCopertina() {
        return destinatariCopertina;
    }

    public void setDestinatariCopertina(AttoreReteSuap[] destinatariCopertina) {
        this.destinatariCopertina = destinatariCopertina;
    }
}
