/*
 * Serializable bean holding the document-level criteria of a search request, nested in
 * RicercaFiltri next to the protocol and fascicolo criteria. It carries the subject text and its
 * search mode, origin, a set of dates, classification, assignment, sender and recipient data, and
 * who is responsible for the document or inserted it. Apart from one int, every criterion is a
 * String, the dates included. Each setter stores its argument unchanged, with no parsing, trimming
 * or validation, so any format rules are set by whoever builds or reads the request.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * Filters on the documents.
 */
public class RicercaFiltriDocumento implements java.io.Serializable {
    private String id;
    private String tipo;
    private String barcode;
    /**
     * Free text; this class only carries it next to tipoRicercaOggetto, and how the two are
     * applied is decided elsewhere.
     */
    private String oggetto;
    /**
     * An unconstrained string: no list of accepted values is enforced here.
     */
    private String tipoRicercaOggetto;
    private String origine;
    /**
     * This date and the five after it are plain strings, so null, an empty string and a badly
     * formatted date all pass through unchanged; both ends of the request must agree on the
     * layout.
     */
    private String data;
    private String dataInserimento;
    private String dataInvio;
    private String dataEvidenza;
    private String dataScarto;
    private String dataSorteggio;
    private String classifica;
    private String carico;
    private String assegnazioneInterna;
    private String destinatarioInterno;
    /**
     * The only primitive criterion. It starts at 0 and can never be null, so a request that never
     * calls the setter still carries 0, while the string criteria around it stay null.
     */
    private int destinatarioInternoTipo;
    private String mittenteDestinatario;
    private String mittenteInterno;
    private String partecipati;
    private String responsabile;
    private String ruoloResponsabile;
    /**
     * These insertion criteria share their names with fields of RicercaFiltriProtocollo, but the
     * two classes keep them apart and nothing here copies one into the other.
     */
    private String ruoloInserimento;
    private String utenteInserimento;

    public RicercaFiltriDocumento() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getTipoRicercaOggetto() {
        return tipoRicercaOggetto;
    }

    public void setTipoRicercaOggetto(String tipoRicercaOggetto) {
        this.tipoRicercaOggetto = tipoRicercaOggetto;
    }

    public String getOrigine() {
        return origine;
    }

    public void setOrigine(String origine) {
        this.origine = origine;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataInserimento() {
        return dataInserimento;
    }

    public void setDataInserimento(String dataInserimento) {
        this.dataInserimento = dataInserimento;
    }

    public String getDataInvio() {
        return dataInvio;
    }

    public void setDataInvio(String dataInvio) {
        this.dataInvio = dataInvio;
    }

    public String getDataEvidenza() {
        return dataEvidenza;
    }

    public void setDataEvidenza(String dataEvidenza) {
        this.dataEvidenza = dataEvidenza;
    }

    public String getDataScarto() {
        return dataScarto;
    }

    public void setDataScarto(String dataScarto) {
        this.dataScarto = dataScarto;
    }

    public String getDataSorteggio() {
        return dataSorteggio;
    }

    public void setDataSorteggio(String dataSorteggio) {
        this.dataSorteggio = dataSorteggio;
    }

    public String getClassifica() {
        return classifica;
    }

    public void setClassifica(String classifica) {
        this.classifica = classifica;
    }

    public String getCarico() {
        return carico;
    }

    public void setCarico(String carico) {
        this.carico = carico;
    }

    public String getAssegnazioneInterna() {
        return assegnazioneInterna;
    }

    public void setAssegnazioneInterna(String assegnazioneInterna) {
        this.assegnazioneInterna = assegnazioneInterna;
    }

    public String getDestinatarioInterno() {
        return destinatarioInterno;
    }

    public void setDestinatarioInterno(String destinatarioInterno) {
        this.destinatarioInterno = destinatarioInterno;
    }

    public int getDestinatarioInternoTipo() {
        return destinatarioInternoTipo;
    }

    /**
     * An int parameter, so once the bean exists this criterion always has some number; the
     * receiver decides which number means no filter.
     */
    public void setDestinatarioInternoTipo(int destinatarioInternoTipo) {
        this.destinatarioInternoTipo = destinatarioInternoTipo;
    }

    public String getMittenteDestinatario() {
        return mittenteDestinatario;
    }

    public void setMittenteDestinatario(String mittenteDestinatario) {
        this.mittenteDestinatario = mittenteDestinatario;
    }

    public String getMittenteInterno() {
        return mittenteInterno;
    }

    public void setMittenteInterno(String mittenteInterno) {
        this.mittenteInterno = mittenteInterno;
    }

    public String getPartecipati() {
        return partecipati;
    }

    public void setPartecipati(String partecipati) {
        this.partecipati = partecipati;
    }

    public String getResponsabile() {
        return responsabile;
    }

    public void setResponsabile(String responsabile) {
        this.responsabile = responsabile;
    }

    public String getRuoloResponsabile() {
        return ruoloResponsabile;
    }

    public void setRuoloResponsabile(String ruoloResponsabile) {
        this.ruoloResponsabile = ruoloResponsabile;
    }

    public String getRuoloInserimento() {
        return ruoloInserimento;
    }

    public void setRuoloInserimento(String ruoloInserimento) {
        this.ruoloInserimento = ruoloInserimento;
    }

    public String getUtenteInserimento() {
        return utenteInserimento;
    }

    public void setUtenteInserimento(String utenteInserimento) {
        this.utenteInserimento = utenteInserimento;
    }
}
