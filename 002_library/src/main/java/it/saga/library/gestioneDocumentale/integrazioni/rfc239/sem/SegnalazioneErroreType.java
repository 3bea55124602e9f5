/*
 * Segnalazione errore attributes: a message id together with a formal communication.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the segnalazione errore stimolo.
 */
public class SegnalazioneErroreType implements java.io.Serializable {
    /**
     * Plain string id, of the same kind the attachment requests carry in idMessaggio. No format is
     * checked here.
     */
    private String idMessaggio;
    private ComunicazioneFormaleType comunicazioneFormale;

    public SegnalazioneErroreType() {
    }

    public String getIdMessaggio() {
        return idMessaggio;
    }

    public void setIdMessaggio(String idMessaggio) {
        this.idMessaggio = idMessaggio;
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}
