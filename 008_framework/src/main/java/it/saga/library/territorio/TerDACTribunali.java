/*
 * Data holder for a court: a name and an address kept as a TerDACAccessi, with no validity dates
 * since it extends CdtDACPkBaseClass directly.
 */
package it.saga.library.territorio;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * Tribunale, con il suo indirizzo. Tabella TER_TRIBUNALI.
 */
public class TerDACTribunali extends CdtDACPkBaseClass {

    private String des;
    private TerDACAccessi accessoIndirizzo;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public TerDACAccessi getAccessoIndirizzo() {
        return accessoIndirizzo;
    }

    public void setAccessoIndirizzo(TerDACAccessi accessoIndirizzo) {
        this.accessoIndirizzo = accessoIndirizzo;
    }

    /**
     * Name or empty string, never null.
     */
    public String toString() {
        return des != null ? des : "";
    }
}
