/*
 * Base bean for document requests, extended by RichiestaIntegrazioniType and
 * RichiestaConformazioniType. It holds a formal communication, the forms asked for, and the time
 * within which an answer is awaited.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A request of documents: formal communication, forms asked and awaited answer time.
 */
public class RichiestaDocumentazioneType implements java.io.Serializable {
    private ComunicazioneFormaleType comunicazioneFormale;
    /**
     * Each entry names a form, the ente asking for it and the attachments it needs. The array is
     * kept by reference.
     */
    private ModuloRichiestoType[] moduloRichiesto;
    /**
     * An Axis Duration, which is an XML Schema duration: a ten-day wait is written as P10D, not as
     * a count of milliseconds.
     */
    private org.apache.axis.types.Duration rispostaAttesaIn;

    public RichiestaDocumentazioneType() {
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }

    public ModuloRichiestoType[] getModuloRichiesto() {
        return moduloRichiesto;
    }

    public void setModuloRichiesto(ModuloRichiestoType[] moduloRichiesto) {
        this.moduloRichiesto = moduloRichiesto;
    }

    public org.apache.axis.types.Duration getRispostaAttesaIn() {
        return rispostaAttesaIn;
    }

    public void setRispostaAttesaIn(org.apache.axis.types.Duration rispostaAttesaIn) {
        this.rispostaAttesaIn = rispostaAttesaIn;
    }
}
