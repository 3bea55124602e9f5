// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/** A document of a case file (table pra_pratiche_documenti): its kind, the document element and protocol, and its files. */
public class PraDACPraticheDocumenti extends CdtDACLogBaseClass implements Serializable {
    private PraDACPratiche pratica;
    private PraDACTipologieDocumenti tipologiaDocumento;
    private DocDACDocumenti elementoDocumentale;
    private ProDACProtocollo protocollo;

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public void setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
    }

    public PraDACTipologieDocumenti getTipologiaDocumento() {
        return tipologiaDocumento;
    }

    public void setTipologiaDocumento(PraDACTipologieDocumenti tipologiaDocumento) {
        this.tipologiaDocumento = tipologiaDocumento;
    }

    public DocDACDocumenti getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
    }
    private transient List files = new ArrayList();

    public List getFiles() {
        return files;
    }

    public void setFiles(List files) {
        this.files = files;
    }

    /** Reads the files of the document. */
    public List readFiles(AutCFGUserSession session) throws SagaException {
        try {
            files = PraService.getBLG().readCollection(session, "from PraDACPraticheDocumentiFile f where f.idPraticaDocumento=? order by f.pkid", new Object[]{getPkid()}).getList();
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
        return files;
    }

    /** Shows the document element of the case document. */
    public PraDACPraticheDocumenti showDetails(CtlShowDetailsParams params) {
        if (elementoDocumentale != null)
            elementoDocumentale.showDetails(params);
        return this;
    }

    public void selPratica() {
        addRequestedDetail("pratica");
    }

    public void selTipologiaDocumento() {
        addRequestedDetail("tipologiaDocumento");
    }

    public void selProcedimentoTipologia() {
        addRequestedDetail("tipologiaDocumento");
    }

    public void selProtocollo() {
        addRequestedDetail("protocollo");
    }

    public void selElementoDocumentale() {
        addRequestedDetail("elementoDocumentale");
    }

    public void selFiles() {
        addRequestedDetail("files");
    }
}
