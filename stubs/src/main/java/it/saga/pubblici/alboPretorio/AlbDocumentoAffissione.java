// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** A document offered for publication: its role in the act and whether it is chosen. */
public class AlbDocumentoAffissione implements Serializable {
    public static final String TIPO_DOCUMENTO_PRINCIPALE = "P";
    public static final String TIPO_ALLEGATO_PARTE_INTEGRANTE = "I";
    public static final String TIPO_ALLEGATO_NON_PARTE_INTEGRANTE = "N";

    private final RepDACDocument documento;
    private final DocDACCollegatiDetails detail;
    private Boolean selezionato = Boolean.FALSE;
    private Integer areaPubblicazione;
    private String tipo = TIPO_ALLEGATO_NON_PARTE_INTEGRANTE;

    public AlbDocumentoAffissione(DocDACCollegatiDetails detail) {
        this.detail = detail;
        this.documento = detail.getRepDocument();
    }

    public AlbDocumentoAffissione(RepDACDocument documento) {
        this.detail = null;
        this.documento = documento;
    }

    public RepDACDocument getDocumento() {
        return documento;
    }

    public DocDACCollegatiDetails getDetail() {
        return detail;
    }

    public Boolean getSelezionato() {
        return selezionato;
    }

    public void setSelezionato(Boolean selezionato) {
        this.selezionato = selezionato != null ? selezionato : Boolean.FALSE;
    }

    public Integer getAreaPubblicazione() {
        return areaPubblicazione;
    }

    public AlbDocumentoAffissione setAreaPubblicazione(Integer areaPubblicazione) {
        this.areaPubblicazione = areaPubblicazione;
        return this;
    }

    public String getTipo() {
        return tipo;
    }

    public AlbDocumentoAffissione setTipoDocumentoPrincipale() {
        tipo = TIPO_DOCUMENTO_PRINCIPALE;
        return this;
    }

    public AlbDocumentoAffissione setTipoAllegatoParteIntegrante() {
        tipo = TIPO_ALLEGATO_PARTE_INTEGRANTE;
        return this;
    }

    public AlbDocumentoAffissione setTipoAllegatoNonParteIntegrante() {
        tipo = TIPO_ALLEGATO_NON_PARTE_INTEGRANTE;
        return this;
    }
}
