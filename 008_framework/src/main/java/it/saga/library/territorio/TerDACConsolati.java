/*
 * Data holder for a consulate with a numeric code, a name and an address kept as a TerDACAccessi;
 * it extends CdtDACPkBaseClass directly, so it has no validity dates or staticId.
 */
package it.saga.library.territorio;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * Consolato italiano all'estero, con il suo indirizzo. Tabella TER_CONSOLATI.
 */
public class TerDACConsolati extends CdtDACPkBaseClass {

    private Long cod;
    private String des;
    private TerDACAccessi accessoIndirizzo;

    public Long getCod() {
        return cod;
    }

    public void setCod(Long cod) {
        this.cod = cod;
    }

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
     * Returns the name, or an empty string when none is set, so the text shown is never null.
     */
    public String toString() {
        return des != null ? des : "";
    }
}
