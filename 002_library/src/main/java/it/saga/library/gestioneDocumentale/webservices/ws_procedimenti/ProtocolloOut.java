/*
 * Serializable bean that the procedimenti stubs cast attivaProcedimento and protocollaProcedimento
 * replies to. It nests AllegatoInseritoOut and RegistroOut arrays and checks nothing in its
 * setters.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * Outcome of a protocol registration: document, number, year, date, attachments, registers, message or error.
 */
public class ProtocolloOut implements java.io.Serializable {
    private int idDocumento;
    private int numeroProtocollo;
    /**
     * A short, which holds years up to 32767, whereas RegistroOut keeps its year as an int.
     */
    private short annoProtocollo;
    /**
     * The getter returns this same Calendar object, so changes made to it reach the bean.
     */
    private java.util.Calendar dataProtocollo;
    /**
     * Both arrays are stored and returned by reference and are null until set, so iterating an
     * unset one throws NullPointerException.
     */
    private AllegatoInseritoOut[] allegati;
    private RegistroOut[] registri;
    /**
     * Message and error are separate fields, and nothing here ties either one to whether the
     * number fields were filled.
     */
    private String messaggio;
    private String errore;

    public ProtocolloOut() {
    }

    public int getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(int idDocumento) {
        this.idDocumento = idDocumento;
    }

    public int getNumeroProtocollo() {
        return numeroProtocollo;
    }

    public void setNumeroProtocollo(int numeroProtocollo) {
        this.numeroProtocollo = numeroProtocollo;
    }

    public short getAnnoProtocollo() {
        return annoProtocollo;
    }

    public void setAnnoProtocollo(short annoProtocollo) {
        this.annoProtocollo = annoProtocollo;
    }

    public java.util.Calendar getDataProtocollo() {
        return dataProtocollo;
    }

    public void setDataProtocollo(java.util.Calendar dataProtocollo) {
        this.dataProtocollo = dataProtocollo;
    }

    public AllegatoInseritoOut[] getAllegati() {
        return allegati;
    }

    public void setAllegati(AllegatoInseritoOut[] allegati) {
        this.allegati = allegati;
    }

    public RegistroOut[] getRegistri() {
        return registri;
    }

    public void setRegistri(RegistroOut[] registri) {
        this.registri = registri;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public String getErrore() {
        return errore;
    }

    public void setErrore(String errore) {
        this.errore = errore;
    }
}
