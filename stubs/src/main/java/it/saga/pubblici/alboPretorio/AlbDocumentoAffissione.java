// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.documentiCollegati.DocDACCollegatiDetails;

public class AlbDocumentoAffissione {
    // CTOR[DocDACCollegatiDetails]
    public AlbDocumentoAffissione(DocDACCollegatiDetails arg0) {
        // STUBTODO
    }

    private Boolean selezionato;

    public Boolean getSelezionato() {
        return selezionato;
    }

    public void setSelezionato(Boolean selezionato) {
        this.selezionato = selezionato;
    }

    private Integer areaPubblicazione;

    public Integer getAreaPubblicazione() {
        return areaPubblicazione;
    }

    public void setAreaPubblicazione(Integer areaPubblicazione) {
        this.areaPubblicazione = areaPubblicazione;
    }

    public void setTipoDocumentoPrincipale() {
        // STUBTODO
    }

    public void setTipoAllegatoParteIntegrante() {
        // STUBTODO
    }

    public void setTipoAllegatoNonParteIntegrante() {
        // STUBTODO
    }
}
