/*
 * Serializable result of creating a document element, holding the created element, a flag, a
 * procedure id, and the related conces and pratica. Setters return this, so the result can be
 * built in one chained expression; anything left unset reads back as null or false.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;

import java.io.Serializable;

public class DocSuapRTCreateElementoDocumentaleResult implements Serializable {
    private DocDACDocumenti elementoDocumentale;
    /**
     * Defaults to false, so a result built without calling setMessageAlreadyAcquired reports the
     * message as not yet acquired.
     */
    private boolean messageAlreadyAcquired = false;
    private String idProcedimento;
    private ApeDACConces conces;
    private PraDACPratiche pratica;

    /**
     * Stores the reference as given and returns this for chaining; getElementoDocumentale returns
     * null until it is set.
     */
    public DocSuapRTCreateElementoDocumentaleResult setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
        return this;
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public DocSuapRTCreateElementoDocumentaleResult setMessageAlreadyAcquired(boolean messageAlreadyAcquired) {
        this.messageAlreadyAcquired = messageAlreadyAcquired;
        return this;
    }

    public boolean isMessageAlreadyAcquired() {
        return messageAlreadyAcquired;
    }

    public DocSuapRTCreateElementoDocumentaleResult setIdProcedimento(String idProcedimento) {
        this.idProcedimento = idProcedimento;
        return this;
    }

    public String getIdProcedimento() {
        return idProcedimento;
    }

    public DocSuapRTCreateElementoDocumentaleResult setConces(ApeDACConces conces) {
        this.conces = conces;
        return this;
    }

    public ApeDACConces getConces() {
        return conces;
    }

    public DocSuapRTCreateElementoDocumentaleResult setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
        return this;
    }

    public PraDACPratiche getPratica() {
        return pratica;
    }
}
