package it.saga.library.territorio;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * Specie delle aree di circolazione (VIA, PIAZZA, CORSO...). Tabella TER_SPECIE.
 */
public class TerDACSpecie extends CdtDACPkBaseClass {

    /**
     * The parser trims and upper-cases this value, then uses it as a prefix to recognise the
     * species at the start of an address.
     */
    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Returns "" instead of null when there is no description.
     */
    public String toString() {
        return des != null ? des : "";
    }
}
