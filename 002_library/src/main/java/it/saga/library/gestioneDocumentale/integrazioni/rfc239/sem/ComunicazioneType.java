/*
 * Describes one communication: one recipient actor, its subject, an optional answer deadline, its
 * attachments and the formal communication. Each part is stored and returned by reference through
 * plain accessors, and nothing is checked.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the comunicazione stimolo.
 */
public class ComunicazioneType implements java.io.Serializable {
    /**
     * A single recipient, unlike the recipient arrays that the generic and SUAP attachments carry.
     */
    private AttoreReteSuap destinatario;
    private String oggetto;
    /**
     * Null when no answer deadline was set.
     */
    private ComunicazioneTypeAttesaRisposta attesaRisposta;
    /**
     * The name is singular but the field is an array of attachments, stored and returned as given.
     */
    private AllegatoType[] allegato;
    private ComunicazioneFormaleType comunicazioneFormale;

    public ComunicazioneType() {
    }

    public AttoreReteSuap getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(AttoreReteSuap destinatario) {
        this.destinatario = destinatario;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public ComunicazioneTypeAttesaRisposta getAttesaRisposta() {
        return attesaRisposta;
    }

    public void setAttesaRisposta(ComunicazioneTypeAttesaRisposta attesaRisposta) {
        this.attesaRisposta = attesaRisposta;
    }

    public AllegatoType[] getAllegato() {
        return allegato;
    }

    public void setAllegato(AllegatoType[] allegato) {
        this.allegato = allegato;
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}
