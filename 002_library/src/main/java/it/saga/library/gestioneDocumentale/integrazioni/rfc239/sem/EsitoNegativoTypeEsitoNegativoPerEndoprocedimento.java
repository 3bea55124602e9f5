package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A negative outcome for an endoprocedimento.
 */
public class EsitoNegativoTypeEsitoNegativoPerEndoprocedimento implements java.io.Serializable {
    /**
     * No fields; only the type carries the negative outcome.
     */
    public EsitoNegativoTypeEsitoNegativoPerEndoprocedimento() {
    }
}
