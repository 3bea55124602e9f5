package it.saga.library.territorio;

import it.saga.library.messages.SagaException;

/**
 * Accesso (numero civico) di un'area di circolazione: civico, lettera, corte, scala, interno,
 * piano, con il CAP se diverso da quello del comune; per gli indirizzi non strutturati una
 * descrizione generica, per quelli esteri contea e località postale. Tabella TER_ACCESSI.
 */
public class TerDACAccessi extends TerDACHistoric {

    private TerDACAree area;
    private TerDACComuni comune;
    private Integer civico;
    private String lettera;
    private String corte;
    private String scala;
    private String interno;
    private String piano;
    private String desLuogo;
    private String descrizioneGenerica;
    private String capDb;
    private String contea;
    private String desLocalitaPostale;

    public TerDACAree getArea() {
        return area;
    }

    public void setArea(TerDACAree area) {
        this.area = area;
    }

    /** L'area, ma null se è un'area fittizia. */
    public TerDACAree getAreaSenzaFittizio() {
        // This is null both when there is no area and when the area is fittizio. A null flag on
        // the area counts as not fittizio.
        return area != null && !area.isFittizio() ? area : null;
    }

    public TerDACComuni getComune() {
        return comune;
    }

    public void setComune(TerDACComuni comune) {
        this.comune = comune;
    }

    public Integer getCivico() {
        return civico;
    }

    public void setCivico(Integer civico) {
        this.civico = civico;
    }

    public String getLettera() {
        return lettera;
    }

    public void setLettera(String lettera) {
        this.lettera = lettera;
    }

    public String getCorte() {
        return corte;
    }

    public void setCorte(String corte) {
        this.corte = corte;
    }

    public String getScala() {
        return scala;
    }

    public void setScala(String scala) {
        this.scala = scala;
    }

    public String getInterno() {
        return interno;
    }

    public void setInterno(String interno) {
        this.interno = interno;
    }

    public String getPiano() {
        return piano;
    }

    public void setPiano(String piano) {
        this.piano = piano;
    }

    public String getDesLuogo() {
        return desLuogo;
    }

    public void setDesLuogo(String desLuogo) {
        this.desLuogo = desLuogo;
    }

    public String getDescrizioneGenerica() {
        return descrizioneGenerica;
    }

    public void setDescrizioneGenerica(String descrizioneGenerica) {
        this.descrizioneGenerica = descrizioneGenerica;
    }

    /** Il CAP proprio dell'accesso, null se vale quello del comune. */
    public String getCapDb() {
        return capDb;
    }

    public void setCapDb(String capDb) {
        this.capDb = capDb;
    }

    /** Il CAP dell'accesso, altrimenti quello del comune. */
    public String getCapEreditandoSeNull() {
        // A blank or whitespace-only capDb counts as missing. E.g. capDb " " with comune CAP
        // "24100" gives "24100".
        if (capDb != null && capDb.trim().length() > 0) {
            return capDb;
        }
        // With no comune, or a comune without a CAP, the result is "", never null.
        return comune != null && comune.getCap() != null ? comune.getCap() : "";
    }

    public String getContea() {
        return contea;
    }

    public void setContea(String contea) {
        this.contea = contea;
    }

    public String getDesLocalitaPostale() {
        return desLocalitaPostale;
    }

    public void setDesLocalitaPostale(String desLocalitaPostale) {
        this.desLocalitaPostale = desLocalitaPostale;
    }

    /** Chiede di leggere i dati che servono a formattare l'accesso: area, comune e provincia. */
    public TerDACAccessi sel4FormattaAccessiLight() throws SagaException {
        addRequestedDetail("area");
        addRequestedDetail("comune");
        // provincia is reached through comune, so it is requested with dot notation.
        addRequestedDetailWithDotNotation("comune.provincia");
        return this;
    }

    /** Es. "VIA ROMA 12/A SC. B INT. 3". */
    public String formattaAccesso(TerParametriFormattazione params) {
        return TerUtils.formattaAccesso(this, params);
    }

    /** Es. "24100 BERGAMO (BG)". */
    public String formattaDestinazione(TerParametriFormattazione params) {
        return TerUtils.formattaDestinazione(this, params);
    }

    /** Accesso e destinazione, es. "VIA ROMA 12 - 24100 BERGAMO (BG)". */
    public String formattaIndirizzo(TerParametriFormattazione params) {
        return TerUtils.formattaIndirizzo(this, params);
    }

    public String toString() {
        return TerUtils.formattaAccesso(this);
    }
}
