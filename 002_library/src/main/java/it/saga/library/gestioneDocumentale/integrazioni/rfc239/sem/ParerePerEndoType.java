package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A parere for one endoprocedimento, with the ente that gives it.
 */
public class ParerePerEndoType extends ParerePerEndoSDType implements java.io.Serializable {
    /**
     * The ente is the only field added to the inherited parere fields.
     */
    private AttoreReteSuap ente;

    public ParerePerEndoType() {
    }

    public AttoreReteSuap getEnte() {
        return ente;
    }

    public void setEnte(AttoreReteSuap ente) {
        this.ente = ente;
    }
}
