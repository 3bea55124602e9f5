/*
 * Mutable, serializable bag of inputs for creating a document element from a received message.
 * Each setter stores its argument unchanged and returns this, so a caller can fill it in one
 * chained expression. No value is checked or defaulted beyond the two explicit nulls, so any field
 * left unset reads back as null.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.pratiche.PraDACPratiche;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * As no field is transient, serializing an instance also requires every referenced type, such as
 * the list elements, the pratica and the array of destinatari, to be serializable.
 */
public class DocSuapRTCreateElementoDocumentaleParams implements Serializable {	
    private String codiceIpa;
    /**
     * The stimulus types come in three pairs, In, Out and ChiusuraOut, each matched with the Long
     * id field that directly follows it; each half of a pair is set and read on its own.
     */
    private DocSuapRTTipoStimolo tipoStimoloIn;
    private Long idPraTipDocIn;
    private DocSuapRTTipoStimolo tipoStimoloOut;
    private Long idPraTipDocOut;
    private DocSuapRTTipoStimolo tipoStimoloChiusuraOut;
    private Long idPraTipDocChiusuraOut;
    private String oggetto;
    private DocSuapRTAllegatiMessaggio allegatiMessaggio;
    private Date dataStimolo;
    /**
     * Two separate message identifiers are held; setting one never fills in the other.
     */
    private String messageRTEGovId;
    private String messageRTId;
    /**
     * The list is kept by reference, so changes made by the caller after setWkfAttributes are seen
     * through getWkfAttributes.
     */
    private List<WkfDACInstanceAttributeDescriptor> wkfAttributes;
    /**
     * The explicit null matches the default a field would have anyway; getPraticaPra returns null
     * until setPraticaPra is called.
     */
    private PraDACPratiche praticaPra=null;
    private String idProcedimento;
    private String tipologiaMittente;
    /**
     * The array is stored and returned without a copy, so writes to its elements are shared
     * between the caller and this object.
     */
    private DocSuapRTAttoreReteSuap[] destinatari=null;

    /**
     * Chaining works because each setter returns the same instance, for example new
     * DocSuapRTCreateElementoDocumentaleParams().setCodiceIpa(ipa).setOggetto(text).
     */
    public DocSuapRTCreateElementoDocumentaleParams setCodiceIpa(String codiceIpa) {
        this.codiceIpa = codiceIpa;
        return this;
    }

    public String getCodiceIpa() {
        return codiceIpa;
    }

    public DocSuapRTCreateElementoDocumentaleParams setTipoStimoloIn(DocSuapRTTipoStimolo tipoStimoloIn) {
        this.tipoStimoloIn = tipoStimoloIn;
        return this;
    }

    public DocSuapRTTipoStimolo getTipoStimoloIn() {
        return tipoStimoloIn;
    }

    public DocSuapRTCreateElementoDocumentaleParams setIdPraTipDocIn(Long idPraTipDocIn) {
        this.idPraTipDocIn = idPraTipDocIn;
        return this;
    }

    public Long getIdPraTipDocIn() {
        return idPraTipDocIn;
    }

    public DocSuapRTCreateElementoDocumentaleParams setTipoStimoloOut(DocSuapRTTipoStimolo tipoStimoloOut) {
        this.tipoStimoloOut = tipoStimoloOut;
        return this;
    }

    public DocSuapRTTipoStimolo getTipoStimoloOut() {
        return tipoStimoloOut;
    }

    public DocSuapRTCreateElementoDocumentaleParams setIdPraTipDocOut(Long idPraTipDocOut) {
        this.idPraTipDocOut = idPraTipDocOut;
        return this;
    }

    public Long getIdPraTipDocOut() {
        return idPraTipDocOut;
    }

    public DocSuapRTCreateElementoDocumentaleParams setTipoStimoloChiusuraOut(DocSuapRTTipoStimolo tipoStimoloChiusuraOut) {
        this.tipoStimoloChiusuraOut = tipoStimoloChiusuraOut;
        return this;
    }

    public DocSuapRTTipoStimolo getTipoStimoloChiusuraOut() {
        return tipoStimoloChiusuraOut;
    }

    public DocSuapRTCreateElementoDocumentaleParams setIdPraTipDocChiusuraOut(Long idPraTipDocChiusuraOut) {
        this.idPraTipDocChiusuraOut = idPraTipDocChiusuraOut;
        return this;
    }

    public Long getIdPraTipDocChiusuraOut() {
        return idPraTipDocChiusuraOut;
    }

    public DocSuapRTCreateElementoDocumentaleParams setOggetto(String oggetto) {
        this.oggetto = oggetto;
        return this;
    }

    public String getOggetto() {
        return oggetto;
    }

    public DocSuapRTCreateElementoDocumentaleParams setAllegatiMessaggio(DocSuapRTAllegatiMessaggio allegatiMessaggio) {
        this.allegatiMessaggio = allegatiMessaggio;
        return this;
    }

    public DocSuapRTAllegatiMessaggio getAllegatiMessaggio() {
        return allegatiMessaggio;
    }

    public DocSuapRTCreateElementoDocumentaleParams setDataStimolo(Date dataStimolo) {
        this.dataStimolo = dataStimolo;
        return this;
    }

    public Date getDataStimolo() {
        return dataStimolo;
    }

    public DocSuapRTCreateElementoDocumentaleParams setMessageRTEGovId(String messageRTEGovId) {
        this.messageRTEGovId = messageRTEGovId;
        return this;
    }

    public String getMessageRTEGovId() {
        return messageRTEGovId;
    }

    public DocSuapRTCreateElementoDocumentaleParams setMessageRTId(String messageRTId) {
        this.messageRTId = messageRTId;
        return this;
    }

    public String getMessageRTId() {
        return messageRTId;
    }

    public DocSuapRTCreateElementoDocumentaleParams setWkfAttributes(List<WkfDACInstanceAttributeDescriptor> wkfAttributes) {
        this.wkfAttributes = wkfAttributes;
        return this;
    }

    public List<WkfDACInstanceAttributeDescriptor> getWkfAttributes() {
        return wkfAttributes;
    }

    public DocSuapRTCreateElementoDocumentaleParams setPraticaPra(PraDACPratiche praticaPra) {
        this.praticaPra = praticaPra;
        return this;
    }

    public PraDACPratiche getPraticaPra() {
        return praticaPra;
    }

    public DocSuapRTCreateElementoDocumentaleParams setIdProcedimento(String idProcedimento) {
        this.idProcedimento = idProcedimento;
        return this;
    }

    public String getIdProcedimento() {
        return idProcedimento;
    }

    public DocSuapRTCreateElementoDocumentaleParams setTipologiaMittente(String tipologiaMittente) {
        this.tipologiaMittente = tipologiaMittente;
        return this;
    }

    public String getTipologiaMittente() {
        return tipologiaMittente;
    }

    public DocSuapRTCreateElementoDocumentaleParams setDestinatari(DocSuapRTAttoreReteSuap[] destinatari) {
        this.destinatari = destinatari;
        return this;
    }

    public DocSuapRTAttoreReteSuap[] getDestinatari() {
        return destinatari;
    }

}
