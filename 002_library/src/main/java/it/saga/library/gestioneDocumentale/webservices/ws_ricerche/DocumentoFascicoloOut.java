/*
 * Serializable bean with fourteen fields, set only through setters and read back unchanged.
 * DocumentoRicercaOut holds one of these as estremiDocumento.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * A document found, as the ricerche service returns it.
 */
public class DocumentoFascicoloOut implements java.io.Serializable {
    /**
     * An int, so 0 when never set, whereas the other identifiers below are Strings and stay null
     * instead.
     */
    private int idDocumento;
    private String tipoDocumento;
    private String oggetto;
    private String origine;
    /**
     * Protocol year and number are text here, while ProtocolloOut holds them as short and int.
     * Moving values between the two beans needs parsing, which throws NumberFormatException on
     * non-numeric text.
     */
    private String annoProtocollo;
    private String numeroProtocollo;
    /**
     * Fascicolo year and number are also kept as text, with no format check in the setters.
     */
    private String annoFascicolo;
    private String numeroFascicolo;
    /**
     * The three dates are Calendar objects, each null until its own setter is called,
     * independently of the others.
     */
    private java.util.Calendar dataInserimento;
    private java.util.Calendar dataAnnullamento;
    private java.util.Calendar dataInvioDestinatario;
    private String destinatarioInterno;
    /**
     * Both flags default to false with the no-argument constructor.
     */
    private boolean copia;
    private boolean iterAttivo;

    public DocumentoFascicoloOut() {
    }

    public int getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(int idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public String getOrigine() {
        return origine;
    }

    public void setOrigine(String origine) {
        this.origine = origine;
    }

    public String getAnnoProtocollo() {
        return annoProtocollo;
    }

    public void setAnnoProtocollo(String annoProtocollo) {
        this.annoProtocollo = annoProtocollo;
    }

    public String getNumeroProtocollo() {
        return numeroProtocollo;
    }

    public void setNumeroProtocollo(String numeroProtocollo) {
        this.numeroProtocollo = numeroProtocollo;
    }

    public String getAnnoFascicolo() {
        return annoFascicolo;
    }

    public void setAnnoFascicolo(String annoFascicolo) {
        this.annoFascicolo = annoFascicolo;
    }

    public String getNumeroFascicolo() {
        return numeroFascicolo;
    }

    public void setNumeroFascicolo(String numeroFascicolo) {
        this.numeroFascicolo = numeroFascicolo;
    }

    /**
     * Returns the stored Calendar itself, so changing it changes this bean.
     */
    public java.util.Calendar getDataInserimento() {
        return dataInserimento;
    }

    public void setDataInserimento(java.util.Calendar dataInserimento) {
        this.dataInserimento = dataInserimento;
    }

    /**
     * A null value only means the setter was never called, since nothing here derives it from
     * other fields.
     */
    public java.util.Calendar getDataAnnullamento() {
        return dataAnnullamento;
    }

    public void setDataAnnullamento(java.util.Calendar dataAnnullamento) {
        this.dataAnnullamento = dataAnnullamento;
    }

    public java.util.Calendar getDataInvioDestinatario() {
        return dataInvioDestinatario;
    }

    public void setDataInvioDestinatario(java.util.Calendar dataInvioDestinatario) {
        this.dataInvioDestinatario = dataInvioDestinatario;
    }

    public String getDestinatarioInterno() {
        return destinatarioInterno;
    }

    public void setDestinatarioInterno(String destinatarioInterno) {
        this.destinatarioInterno = destinatarioInterno;
    }

    public boolean isCopia() {
        return copia;
    }

    public void setCopia(boolean copia) {
        this.copia = copia;
    }

    /**
     * Boolean getters use the is prefix, as JavaBeans expects for boolean properties.
     */
    public boolean isIterAttivo() {
        return iterAttivo;
    }

    public void setIterAttivo(boolean iterAttivo) {
        this.iterAttivo = iterAttivo;
    }
}
