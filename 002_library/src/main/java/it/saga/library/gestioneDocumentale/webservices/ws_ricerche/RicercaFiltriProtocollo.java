/*
 * Serializable bean with the protocol-level criteria of a search request, nested in RicercaFiltri:
 * registry year and number, a date and two more date criteria, classification, copy year and
 * number, cancellation date, the emergency-register date, number and office, and the inserting
 * role and user. Every field is a String that starts null, and each setter stores its argument as
 * given, so no dates are parsed and no combination of criteria is checked here.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * Filters on the protocol of the documents.
 */
public class RicercaFiltriProtocollo implements java.io.Serializable {
    /**
     * The upper-case field matches getAOO/setAOO. java.beans leaves a property name unchanged when
     * its first two letters are capitals, so the bean property is AOO, not aOO.
     */
    private String AOO;
    private String anno;
    private String numero;
    private String data;
    /**
     * Stored independently of data; nothing here relates the three date criteria or checks their
     * order.
     */
    private String daDataProt;
    /**
     * By the same java.beans rule, the accessor pair getADataProt/setADataProt exposes a property
     * named ADataProt; renaming the field or the accessors changes that name.
     */
    private String ADataProt;
    private String classifica;
    private String annoCopia;
    private String numeroCopia;
    private String dataAnnullamento;
    private String registroEmergenzaData;
    private String registroEmergenzaNumero;
    private String registroEmergenzaUfficio;
    private String ruoloInserimento;
    private String utenteInserimento;

    public RicercaFiltriProtocollo() {
    }

    public String getAOO() {
        return AOO;
    }

    public void setAOO(String AOO) {
        this.AOO = AOO;
    }

    public String getAnno() {
        return anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDaDataProt() {
        return daDataProt;
    }

    public void setDaDataProt(String daDataProt) {
        this.daDataProt = daDataProt;
    }

    public String getADataProt() {
        return ADataProt;
    }

    public void setADataProt(String ADataProt) {
        this.ADataProt = ADataProt;
    }

    public String getClassifica() {
        return classifica;
    }

    public void setClassifica(String classifica) {
        this.classifica = classifica;
    }

    public String getAnnoCopia() {
        return annoCopia;
    }

    public void setAnnoCopia(String annoCopia) {
        this.annoCopia = annoCopia;
    }

    public String getNumeroCopia() {
        return numeroCopia;
    }

    public void setNumeroCopia(String numeroCopia) {
        this.numeroCopia = numeroCopia;
    }

    public String getDataAnnullamento() {
        return dataAnnullamento;
    }

    public void setDataAnnullamento(String dataAnnullamento) {
        this.dataAnnullamento = dataAnnullamento;
    }

    public String getRegistroEmergenzaData() {
        return registroEmergenzaData;
    }

    public void setRegistroEmergenzaData(String registroEmergenzaData) {
        this.registroEmergenzaData = registroEmergenzaData;
    }

    public String getRegistroEmergenzaNumero() {
        return registroEmergenzaNumero;
    }

    public void setRegistroEmergenzaNumero(String registroEmergenzaNumero) {
        this.registroEmergenzaNumero = registroEmergenzaNumero;
    }

    public String getRegistroEmergenzaUfficio() {
        return registroEmergenzaUfficio;
    }

    public void setRegistroEmergenzaUfficio(String registroEmergenzaUfficio) {
        this.registroEmergenzaUfficio = registroEmergenzaUfficio;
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
