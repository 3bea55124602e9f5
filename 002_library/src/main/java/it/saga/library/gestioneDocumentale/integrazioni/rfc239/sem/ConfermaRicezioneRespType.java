/*
 * Pairs the outcome of the confirmation with an optional error text.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Response of confermaRicezione.
 */
public class ConfermaRicezioneRespType implements java.io.Serializable {
    private EsitoConfermaRicezioneType esito;
    /**
     * Free text beside the outcome; nothing in this class ties it to a KO outcome.
     */
    private String msgErrore;

    public ConfermaRicezioneRespType() {
    }

    public EsitoConfermaRicezioneType getEsito() {
        return esito;
    }

    public void setEsito(EsitoConfermaRicezioneType esito) {
        this.esito = esito;
    }

    public String getMsgErrore() {
        return msgErrore;
    }

    public void setMsgErrore(String msgErrore) {
        this.msgErrore = msgErrore;
    }
}
