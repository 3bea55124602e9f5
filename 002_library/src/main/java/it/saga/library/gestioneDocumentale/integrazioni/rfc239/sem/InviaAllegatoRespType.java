/*
 * Response bean that SemBindingStub.inviaAllegato reads back: the outcome for the sent attachment
 * and an error text beside it.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Response of inviaAllegato.
 */
public class InviaAllegatoRespType implements java.io.Serializable {
    private EsitoInviaAllegatoType esito;
    /**
     * Free-text error message. It stays null unless the service fills it.
     */
    private String msgErrore;

    public InviaAllegatoRespType() {
    }

    public EsitoInviaAllegatoType getEsito() {
        return esito;
    }

    public void setEsito(EsitoInviaAllegatoType esito) {
        this.esito = esito;
    }

    public String getMsgErrore() {
        return msgErrore;
    }

    public void setMsgErrore(String msgErrore) {
        this.msgErrore = msgErrore;
    }
}
