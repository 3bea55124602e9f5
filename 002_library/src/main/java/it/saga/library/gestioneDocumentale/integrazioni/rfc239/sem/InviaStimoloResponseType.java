/*
 * Response bean returned by SemBindingStub.inviaStimolo: an outcome, a message id and an error
 * text.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Response of inviaStimolo: outcome, message id given and error text.
 */
public class InviaStimoloResponseType implements java.io.Serializable {
    private EsitoResponseType esito;
    /**
     * Plain string from the service, with no format check here.
     */
    private String idMessaggio;
    /**
     * Error text read alongside esito. Nothing in the bean ties the two values together.
     */
    private String msgErrore;

    public InviaStimoloResponseType() {
    }

    public EsitoResponseType getEsito() {
        return esito;
    }

    public void setEsito(EsitoResponseType esito) {
        this.esito = esito;
    }

    public String getIdMessaggio() {
        return idMessaggio;
    }

    public void setIdMessaggio(String idMessaggio) {
        this.idMessaggio = idMessaggio;
    }

    public String getMsgErrore() {
        return msgErrore;
    }

    public void setMsgErrore(String msgErrore) {
        this.msgErrore = msgErrore;
    }
}
