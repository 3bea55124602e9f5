/*
 * Holds the input of creaFascicolo and creaSottoFascicolo as fifteen String properties, each with
 * a plain getter and setter and no checks or conversions. Values that FascicoloOut keeps as
 * numbers, dates or flags, such as anno, data and eterogeneo, are Strings here, so no conversion
 * of their text happens in this class.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

/**
 * The data of a fascicolo to create or change, as strings.
 */
public class FascicoloIn implements java.io.Serializable {
    private String aggiornamento;
    private String altriDati;
    private String anagraficaCf;
    private String anagraficaPiva;
    /**
     * A String year, while FascicoloOut.getAnno returns an int; nothing here checks that the text
     * is numeric.
     */
    private String anno;
    private String applicazione;
    private String classifica;
    /**
     * Dates are plain text here, unlike the Calendar fields of FascicoloOut.
     */
    private String data;
    private String dataChiusura;
    /**
     * datiAggiuntivi and altriDati are separate text fields with no link between them in this
     * class.
     */
    private String datiAggiuntivi;
    /**
     * Text rather than a Boolean, so the value is whatever the caller writes.
     */
    private String eterogeneo;
    private String numero;
    private String oggetto;
    /**
     * The role and user also travel inside this object, besides the separate utente and ruolo
     * arguments that creaSottoFascicolo takes.
     */
    private String ruolo;
    private String utente;

    /**
     * Leaves all fields null; anything not set stays null.
     */
    public FascicoloIn() {
    }

    public String getAggiornamento() {
        return aggiornamento;
    }

    public void setAggiornamento(String aggiornamento) {
        this.aggiornamento = aggiornamento;
    }

    public String getAltriDati() {
        return altriDati;
    }

    public void setAltriDati(String altriDati) {
        this.altriDati = altriDati;
    }

    public String getAnagraficaCf() {
        return anagraficaCf;
    }

    public void setAnagraficaCf(String anagraficaCf) {
        this.anagraficaCf = anagraficaCf;
    }

    public String getAnagraficaPiva() {
        return anagraficaPiva;
    }

    public void setAnagraficaPiva(String anagraficaPiva) {
        this.anagraficaPiva = anagraficaPiva;
    }

    public String getAnno() {
        return anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getApplicazione() {
        return applicazione;
    }

    public void setApplicazione(String applicazione) {
        this.applicazione = applicazione;
    }

    public String getClassifica() {
        return classifica;
    }

    public void setClassifica(String classifica) {
        this.classifica = classifica;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataChiusura() {
        return dataChiusura;
    }

    public void setDataChiusura(String dataChiusura) {
        this.dataChiusura = dataChiusura;
    }

    public String getDatiAggiuntivi() {
        return datiAggiuntivi;
    }

    public void setDatiAggiuntivi(String datiAggiuntivi) {
        this.datiAggiuntivi = datiAggiuntivi;
    }

    public String getEterogeneo() {
        return eterogeneo;
    }

    public void setEterogeneo(String eterogeneo) {
        this.eterogeneo = eterogeneo;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getRuolo() {
        return ruolo;
    }

    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }

    public String getUtente() {
        return utente;
    }

    public void setUtente(String utente) {
        this.utente = utente;
    }
}
