// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class An1DACGruppiMembri extends CdtDACLogBaseClass {
    private String gruppo;

    public String getGruppo() {
        return gruppo;
    }

    public void setGruppo(String gruppo) {
        this.gruppo = gruppo;
    }

    private Long ordine;

    public Long getOrdine() {
        return ordine;
    }

    public void setOrdine(Long ordine) {
        this.ordine = ordine;
    }
}
