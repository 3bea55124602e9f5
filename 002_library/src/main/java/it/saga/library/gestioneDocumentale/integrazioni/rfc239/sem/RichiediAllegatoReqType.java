/*
 * Request bean for SemBindingStub.richiediAllegato: the sending subject, the message id and the
 * content id of the wanted attachment. The stub sends it as richiediAllegatoRequest, and the file
 * comes back as a SOAP attachment of the response.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Request of richiediAllegato: sender, message id and content id asked.
 */
public class RichiediAllegatoReqType implements java.io.Serializable {
    private SoggettoReteSuapType mittente;
    private String idMessaggio;
    /**
     * Plain string only, unlike InviaAllegatoReqType, which also carries the id as a URI.
     */
    private String contentID;

    public RichiediAllegatoReqType() {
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
}
