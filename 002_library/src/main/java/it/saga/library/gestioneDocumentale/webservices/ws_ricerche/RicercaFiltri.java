/*
 * Serializable root object of a document search request. It nests the protocol, document and
 * fascicolo criteria objects and an array of user-field criteria, and adds a set of single-string
 * criteria plus the user and role the search is made for. Every field starts null. Each setter
 * stores the reference it receives unchanged, and no method combines, checks or defaults the
 * criteria, so reading them is left entirely to the code that consumes the request.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * The filters of a document search.
 */
public class RicercaFiltri implements java.io.Serializable {
    private RicercaFiltriProtocollo protocollo;
    private RicercaFiltriDocumento documento;
    private RicercaFiltriFascicolo fascicolo;
    /**
     * Each element names a table, a field and a value. The array may be null or empty, and its
     * elements may be null, because nothing here checks them.
     */
    private RicercaFiltriDatoUtente[] datiUtente;
    private String proposta;
    private String delibera;
    private String determina;
    private String impegno;
    private String accertamento;
    private String procedimento;
    private String pianoDiLavoro;
    private String utente;
    private String ruolo;

    public RicercaFiltri() {
    }

    public RicercaFiltriProtocollo getProtocollo() {
        return protocollo;
    }

    public void setProtocollo(RicercaFiltriProtocollo protocollo) {
        this.protocollo = protocollo;
    }

    public RicercaFiltriDocumento getDocumento() {
        return documento;
    }

    public void setDocumento(RicercaFiltriDocumento documento) {
        this.documento = documento;
    }

    public RicercaFiltriFascicolo getFascicolo() {
        return fascicolo;
    }

    public void setFascicolo(RicercaFiltriFascicolo fascicolo) {
        this.fascicolo = fascicolo;
    }

    public RicercaFiltriDatoUtente[] getDatiUtente() {
        return datiUtente;
    }

    /**
     * The caller's array itself is kept, not a copy, so changes the caller makes to its elements
     * later are also seen through getDatiUtente.
     */
    public void setDatiUtente(RicercaFiltriDatoUtente[] datiUtente) {
        this.datiUtente = datiUtente;
    }

    public String getProposta() {
        return proposta;
    }

    public void setProposta(String proposta) {
        this.proposta = proposta;
    }

    public String getDelibera() {
        return delibera;
    }

    public void setDelibera(String delibera) {
        this.delibera = delibera;
    }

    public String getDetermina() {
        return determina;
    }

    public void setDetermina(String determina) {
        this.determina = determina;
    }

    public String getImpegno() {
        return impegno;
    }

    public void setImpegno(String impegno) {
        this.impegno = impegno;
    }

    public String getAccertamento() {
        return accertamento;
    }

    public void setAccertamento(String accertamento) {
        this.accertamento = accertamento;
    }

    public String getProcedimento() {
        return procedimento;
    }

    public void setProcedimento(String procedimento) {
        this.procedimento = procedimento;
    }

    public String getPianoDiLavoro() {
        return pianoDiLavoro;
    }

    public void setPianoDiLavoro(String pianoDiLavoro) {
        this.pianoDiLavoro = pianoDiLavoro;
    }

    public String getUtente() {
        return utente;
    }

    public void setUtente(String utente) {
        this.utente = utente;
    }

    public String getRuolo() {
        return ruolo;
    }

    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }
}
