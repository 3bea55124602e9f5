/*
 * Adds two free strings, a code and a semantic id, to the common attachment metadata, stored with
 * no checks. It extends AbstractAllegatoType directly, so it is not an AllegatoType.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * An attachment of a form, with its code and semantic id.
 */
public class AllegatoInModuloType extends AbstractAllegatoType implements java.io.Serializable {
    private String codice;
    private String idSemantico;

    public AllegatoInModuloType() {
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getIdSemantico() {
        return idSemantico;
    }

    public void setIdSemantico(String idSemantico) {
        this.idSemantico = idSemantico;
    }
}
