// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;

import java.io.Serializable;

/** A reference person of a registry entry, e.g. its legal representative (table an1_figure_riferimento). */
public class An1DACFigureRiferimento extends CdtDACHistoricBaseClass implements Serializable {
    private Long idAnagUnica;
    private An1DACAnagrafeUnica soggettoRif;
    private An1DACCariche carica;
    private String des;
    /** The registry entry the figure belongs to (column id_anag_unica, as idAnagUnica). */
    private An1DACAnagrafeUnica anagUnica;
    private Boolean flgCessato = Boolean.FALSE;

    public Long getIdAnagUnica() {
        return idAnagUnica;
    }

    public void setIdAnagUnica(Long idAnagUnica) {
        this.idAnagUnica = idAnagUnica;
    }

    public An1DACAnagrafeUnica getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(An1DACAnagrafeUnica anagUnica) {
        this.anagUnica = anagUnica;
        this.idAnagUnica = anagUnica != null ? anagUnica.getPkid() : null;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }

    public An1DACAnagrafeUnica getSoggettoRif() {
        return soggettoRif;
    }

    public void setSoggettoRif(An1DACAnagrafeUnica soggettoRif) {
        this.soggettoRif = soggettoRif;
    }

    public An1DACCariche getCarica() {
        return carica;
    }

    public void setCarica(An1DACCariche carica) {
        this.carica = carica;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
