package it.saga.library.territorio;

/**
 * Comune: codice ISTAT, nome, CAP, codice catastale, provincia; per i comuni esteri lo stato e
 * il consolato competente. Tabella TER_COMUNI.
 */
public class TerDACComuni extends TerDACHistoric {

    private Long cod;
    private String des;
    private String cap;
    private String codiceCatasto;
    private TerDACProvince provincia;
    private TerDACStati stato;
    private TerDACConsolati consolato;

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

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getCodiceCatasto() {
        return codiceCatasto;
    }

    public void setCodiceCatasto(String codiceCatasto) {
        this.codiceCatasto = codiceCatasto;
    }

    public TerDACProvince getProvincia() {
        return provincia;
    }

    public void setProvincia(TerDACProvince provincia) {
        this.provincia = provincia;
    }

    /** La provincia, ma null se è una provincia fittizia (es. per i comuni esteri). */
    public TerDACProvince getProvinciaSenzaFittizio() {
        return provincia != null && !provincia.isFittizio() ? provincia : null;
    }

    /** Lo stato, valorizzato solo per i comuni esteri. */
    public TerDACStati getStato() {
        return stato;
    }

    public void setStato(TerDACStati stato) {
        this.stato = stato;
    }

    public TerDACConsolati getConsolato() {
        return consolato;
    }

    public void setConsolato(TerDACConsolati consolato) {
        this.consolato = consolato;
    }

    /** Chiede di leggere anche la provincia. */
    public TerDACComuni selProvincia() {
        addRequestedDetail("provincia");
        return this;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TerDACComuni)) {
            return false;
        }
        TerDACComuni c = (TerDACComuni) o;
        // Versions of the same comune share staticId, so they are equal across their history. If
        // only one side has a staticId they differ. pkid is compared only when neither has one,
        // and objects with neither id are never equal.
        if (getStaticId() != null || c.getStaticId() != null) {
            return getStaticId() != null && getStaticId().equals(c.getStaticId());
        }
        return getPkid() != null && getPkid().equals(c.getPkid());
    }

    public int hashCode() {
        // The hash uses the same id that equals compares, so equal objects hash alike. With
        // neither id the hash is 0.
        return getStaticId() != null ? getStaticId().hashCode() : (getPkid() != null ? getPkid().hashCode() : 0);
    }

    /** Es. "Roma (RM)", oppure "Parigi (Francia)" per un comune estero. */
    public String toString() {
        TerDACProvince p = getProvinciaSenzaFittizio();
        // The suffix is the province sigla if the province is real, else the state name, else
        // nothing. A fittizio province falls through to the state.
        String tail = p != null ? p.getSigla() : (stato != null ? stato.getDes() : null);
        return (des != null ? des : "") + (tail != null ? " (" + tail + ")" : "");
    }
}
