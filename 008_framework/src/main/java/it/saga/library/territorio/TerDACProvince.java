package it.saga.library.territorio;

/**
 * Provincia italiana: codice ISTAT, nome, sigla, regione. Le province fittizie (flgFittizio)
 * raccolgono i comuni che non appartengono a una provincia vera (es. i comuni esteri).
 * Tabella TER_PROVINCE.
 */
public class TerDACProvince extends TerDACHistoric {

    private Long cod;
    private String des;
    private String sigla;
    private TerDACRegioni regione;
    /**
     * The flag starts as FALSE, and isFittizio also treats null as FALSE, so a province counts as
     * real unless the flag is explicitly set to TRUE.
     */
    private Boolean flgFittizio = Boolean.FALSE;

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

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public TerDACRegioni getRegione() {
        return regione;
    }

    public void setRegione(TerDACRegioni regione) {
        this.regione = regione;
    }

    public Boolean getFlgFittizio() {
        return flgFittizio;
    }

    public void setFlgFittizio(Boolean flgFittizio) {
        this.flgFittizio = flgFittizio;
    }

    /**
     * True only for Boolean.TRUE; both null and FALSE mean a real province.
     */
    public boolean isFittizio() {
        return Boolean.TRUE.equals(flgFittizio);
    }

    /**
     * Gives e.g. "BERGAMO (BG)". A missing part is left out, and the result is "" when both parts
     * are null.
     */
    public String toString() {
        return (des != null ? des : "") + (sigla != null ? " (" + sigla + ")" : "");
    }
}
