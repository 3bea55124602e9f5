/*
 * Data holder for a state, with validity dates and staticId inherited from TerDACHistoric; it has
 * only getters and setters plus a toString that gives the name.
 */
package it.saga.library.territorio;

/**
 * Stato: nome, sigla, codici (catastale, ISO 3166, ISTAT della cittadinanza), descrizioni della
 * cittadinanza, appartenenza allo Spazio Economico Europeo e all'Unione Europea.
 * Tabella TER_STATI.
 */
public class TerDACStati extends TerDACHistoric {

    private String des;
    private String sigla;
    /**
     * Cadastral code, held as text like the one in TerDACComuni.
     */
    private String codiceCatasto;
    private String codiceIso31663;
    /**
     * The citizenship code is numeric (Long), unlike the other codes, which are strings.
     */
    private Long codiceIstatCittadinanza;
    /**
     * Three citizenship descriptions: a generic one plus masculine and feminine forms.
     */
    private String desCittadinanzaGenerica;
    private String desCittadinanzaMaschile;
    private String desCittadinanzaFemminile;
    /**
     * Both flags start as Boolean.FALSE, so a new object reads as not a member until set; the
     * setters still accept null, so callers reading the getters should expect it.
     */
    private Boolean flgSee = Boolean.FALSE;
    private Boolean flgUe = Boolean.FALSE;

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

    public String getCodiceCatasto() {
        return codiceCatasto;
    }

    public void setCodiceCatasto(String codiceCatasto) {
        this.codiceCatasto = codiceCatasto;
    }

    public String getCodiceIso31663() {
        return codiceIso31663;
    }

    public void setCodiceIso31663(String codiceIso31663) {
        this.codiceIso31663 = codiceIso31663;
    }

    public Long getCodiceIstatCittadinanza() {
        return codiceIstatCittadinanza;
    }

    public void setCodiceIstatCittadinanza(Long codiceIstatCittadinanza) {
        this.codiceIstatCittadinanza = codiceIstatCittadinanza;
    }

    public String getDesCittadinanzaGenerica() {
        return desCittadinanzaGenerica;
    }

    public void setDesCittadinanzaGenerica(String desCittadinanzaGenerica) {
        this.desCittadinanzaGenerica = desCittadinanzaGenerica;
    }

    public String getDesCittadinanzaMaschile() {
        return desCittadinanzaMaschile;
    }

    public void setDesCittadinanzaMaschile(String desCittadinanzaMaschile) {
        this.desCittadinanzaMaschile = desCittadinanzaMaschile;
    }

    public String getDesCittadinanzaFemminile() {
        return desCittadinanzaFemminile;
    }

    public void setDesCittadinanzaFemminile(String desCittadinanzaFemminile) {
        this.desCittadinanzaFemminile = desCittadinanzaFemminile;
    }

    /**
     * Returns the wrapper as stored, which can be null after setFlgSee(null).
     */
    public Boolean getFlgSee() {
        return flgSee;
    }

    public void setFlgSee(Boolean flgSee) {
        this.flgSee = flgSee;
    }

    public Boolean getFlgUe() {
        return flgUe;
    }

    public void setFlgUe(Boolean flgUe) {
        this.flgUe = flgUe;
    }

    /**
     * Gives only the name, empty when null; unlike TerDACComuni it appends no sigla or other code.
     */
    public String toString() {
        return des != null ? des : "";
    }
}
