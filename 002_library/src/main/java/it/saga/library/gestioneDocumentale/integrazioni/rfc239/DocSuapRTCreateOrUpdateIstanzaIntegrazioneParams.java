/*
 * Serializable bag of inputs for creating or updating an istanza from a received message, holding
 * the istanza, several message and procedure identifiers, the document element, the stimulus type,
 * the date and an error list. There is no constructor logic: every setter stores its argument
 * unchanged and returns this, so values are set by chaining. Apart from the boolean, which starts
 * false, an unset field reads back as null.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams implements Serializable {
    private ApeDACIstanze istanza;
    /**
     * Starts false and changes only through setMessaggioProcessato.
     */
    private boolean messaggioProcessato = false;
    private String codIntegrazioneComune;
    private String codiceIpa;
    /**
     * Three distinct message identifiers are kept side by side; none is derived from another.
     */
    private String idMessageEGov;
    private String idMessaggio;
    private String idMessaggioOri;
    private String idProcedimento;
    /**
     * The list is stored by reference, so whoever holds it, caller or callee, can append errors
     * that the other side then sees through getErrors.
     */
    private List<String> errors;
    private DocDACDocumenti elementoDocumentale;
    /**
     * A single stimulus type is held here, unlike the separate In and Out pairs in the element
     * creation params.
     */
    private DocSuapRTTipoStimolo tipoStimolo;
    private Date dataPresentazioneIstanza;
    private ApeDACConces conces;

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setIstanza(ApeDACIstanze istanza) {
        this.istanza = istanza;
        return this;
    }

    public ApeDACIstanze getIstanza() {
        return istanza;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setMessaggioProcessato(boolean messaggioProcessato) {
        this.messaggioProcessato = messaggioProcessato;
        return this;
    }

    public boolean isMessaggioProcessato() {
        return messaggioProcessato;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setCodIntegrazioneComune(String codIntegrazioneComune) {
        this.codIntegrazioneComune = codIntegrazioneComune;
        return this;
    }

    public String getCodIntegrazioneComune() {
        return codIntegrazioneComune;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setIdMessageEGov(String idMessageEGov) {
        this.idMessageEGov = idMessageEGov;
        return this;
    }

    public String getIdMessageEGov() {
        return idMessageEGov;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setIdMessaggio(String idMessaggio) {
        this.idMessaggio = idMessaggio;
        return this;
    }

    public String getIdMessaggio() {
        return idMessaggio;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setIdProcedimento(String idProcedimento) {
        this.idProcedimento = idProcedimento;
        return this;
    }

    public String getIdProcedimento() {
        return idProcedimento;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
        return this;
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setErrors(List<String> errors) {
        this.errors = errors;
        return this;
    }

    public List<String> getErrors() {
        return errors;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setTipoStimolo(DocSuapRTTipoStimolo tipoStimolo) {
        this.tipoStimolo = tipoStimolo;
        return this;
    }

    public DocSuapRTTipoStimolo getTipoStimolo() {
        return tipoStimolo;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setDataPresentazioneIstanza(Date dataPresentazioneIstanza) {
        this.dataPresentazioneIstanza = dataPresentazioneIstanza;
        return this;
    }

    public Date getDataPresentazioneIstanza() {
        return dataPresentazioneIstanza;
    }

    /**
     * The parameter is named codIpa but sets the codiceIpa field read by getCodiceIpa.
     */
    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setCodiceIpa(String codIpa) {
        this.codiceIpa = codIpa;
        return this;
    }

    public String getCodiceIpa() {
        return codiceIpa;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setIdMessaggioOri(String idMessaggioOri) {
        this.idMessaggioOri = idMessaggioOri;
        return this;
    }

    public String getIdMessaggioOri() {
        return idMessaggioOri;
    }

    /**
     * Stores the conces reference as given and returns this; getConces returns null until it is
     * set.
     */
    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams setConces(ApeDACConces conces) {
        this.conces = conces;
        return this;
    }

    public ApeDACConces getConces() {
        return conces;
    }
}
