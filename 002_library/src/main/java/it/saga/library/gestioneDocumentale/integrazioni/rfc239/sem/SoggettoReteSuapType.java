package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A subject of the SUAP network: its actor typology and its ente.
 */
public class SoggettoReteSuapType implements java.io.Serializable {
    private AttoreReteSuap tipologia;
    /**
     * ente is a plain String here, while tipologia is an AttoreReteSuap.
     */
    private String ente;

    public SoggettoReteSuapType() {
    }

    public AttoreReteSuap getTipologia() {
        return tipologia;
    }

    public void setTipologia(AttoreReteSuap tipologia) {
        this.tipologia = tipologia;
    }

    public String getEnte() {
        return ente;
    }

    public void setEnte(String ente) {
        this.ente = ente;
    }
}
