package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Response of richiediAllegato; the attachment comes as a SOAP attachment of the response.
 */
public class RichiediAllegatoRespType implements java.io.Serializable {
    /**
     * It is named errore but has the same type as esito in InviaStimoloResponseType.
     */
    private EsitoResponseType errore;
    private String msgErrore;

    public RichiediAllegatoRespType() {
    }

    public EsitoResponseType getErrore() {
        return errore;
    }

    public void setErrore(EsitoResponseType errore) {
        this.errore = errore;
    }

    public String getMsgErrore() {
        return msgErrore;
    }

    public void setMsgErrore(String msgErrore) {
        this.msgErrore = msgErrore;
    }
}
