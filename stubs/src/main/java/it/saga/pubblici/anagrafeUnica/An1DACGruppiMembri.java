// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;
import java.util.Date;

/** A member (registry entry) of a group (table an1_gruppi_membri). */
public class An1DACGruppiMembri extends CdtDACLogBaseClass implements Serializable {
    private An1DACGruppi gruppo;
    private An1DACAnagrafeUnica anagrafica;
    private Integer ordine;
    /** End of the membership (null while the entry is a member). */
    private Date dataFin;
    private Boolean flgCessato = Boolean.FALSE;

    public An1DACGruppi getGruppo() {
        return gruppo;
    }

    public void setGruppo(An1DACGruppi gruppo) {
        this.gruppo = gruppo;
    }

    public An1DACAnagrafeUnica getAnagrafica() {
        return anagrafica;
    }

    public void setAnagrafica(An1DACAnagrafeUnica anagrafica) {
        this.anagrafica = anagrafica;
    }

    public Date getDataFin() {
        return dataFin;
    }

    public void setDataFin(Date dataFin) {
        this.dataFin = dataFin;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }

    public Integer getOrdine() {
        return ordine;
    }

    public void setOrdine(Integer ordine) {
        this.ordine = ordine;
    }
}
