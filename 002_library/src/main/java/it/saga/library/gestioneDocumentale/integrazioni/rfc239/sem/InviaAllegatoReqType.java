/*
 * Request bean for SemBindingStub.inviaAllegato. It names the sending SUAP subject, the message
 * the attachment belongs to and the attachment's content id. The file itself travels as a SOAP
 * attachment, not inside this bean.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Request of inviaAllegato: sender, message id and content id of the attachment sent.
 */
public class InviaAllegatoReqType implements java.io.Serializable {
    private SoggettoReteSuapType mittente;
    private String idMessaggio;
    private String contentID;
    /**
     * Carries the content id a second time, as an Axis URI. Nothing here keeps it in step with
     * contentID, so callers set each one themselves.
     */
    private org.apache.axis.types.URI cid;

    public InviaAllegatoReqType() {
    }

    public SoggettoReteSuapType getMittente() {
        return mittente;
    }

    public void setMittente(SoggettoReteSuapType mittente) {
        this.mittente = mittente;
    }

    public String getIdMessaggio() {
        return idMessaggio;
    }

    public void setIdMessaggio(String idMessaggio) {
        this.idMessaggio = idMessaggio;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public org.apache.axis.types.URI getCid() {
        return cid;
    }

    public void setCid(org.apache.axis.types.URI cid) {
        this.cid = cid;
    }
}
