/*
 * Data holder for a region with code and name; validity dates and staticId come from
 * TerDACHistoric.
 */
package it.saga.library.territorio;

/**
 * Regione italiana. Tabella TER_REGIONI.
 */
public class TerDACRegioni extends TerDACHistoric {

    private Long cod;
    private String des;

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

    /**
     * Empty string instead of null when the name is missing.
     */
    public String toString() {
        return des != null ? des : "";
    }
}
