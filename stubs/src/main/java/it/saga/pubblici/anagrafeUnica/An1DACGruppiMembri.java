// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/** A member (registry entry) of a group (table an1_gruppi_membri). */
public class An1DACGruppiMembri extends CdtDACLogBaseClass implements Serializable {
    private An1DACGruppi gruppo;
    private An1DACAnagrafeUnica anagUnica;
    private Integer ordine;

    public An1DACGruppi getGruppo() {
        return gruppo;
    }

    public void setGruppo(An1DACGruppi gruppo) {
        this.gruppo = gruppo;
    }

    public An1DACAnagrafeUnica getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(An1DACAnagrafeUnica anagUnica) {
        this.anagUnica = anagUnica;
    }

    public Integer getOrdine() {
        return ordine;
    }

    public void setOrdine(Integer ordine) {
        this.ordine = ordine;
    }
}
