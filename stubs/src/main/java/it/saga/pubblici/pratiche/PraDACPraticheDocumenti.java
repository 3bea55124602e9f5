// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import java.util.List;

public class PraDACPraticheDocumenti extends CdtDACLogBaseClass {
    private ProDACProtocollo protocollo;

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
    }

    private String elementoDocumentale;

    public String getElementoDocumentale() {
        return elementoDocumentale;
    }

    public void setElementoDocumentale(String elementoDocumentale) {
        this.elementoDocumentale = elementoDocumentale;
    }

    public void selProcedimentoTipologia() {
        addRequestedDetail("procedimentoTipologia");
    }

    public void selPratica() {
        addRequestedDetail("pratica");
    }

    public void selTipologiaDocumento() {
        addRequestedDetail("tipologiaDocumento");
    }

    public void selProtocollo() {
        addRequestedDetail("protocollo");
    }

    public void selElementoDocumentale() {
        addRequestedDetail("elementoDocumentale");
    }

    private String tipologiaDocumento;

    public String getTipologiaDocumento() {
        return tipologiaDocumento;
    }

    public void setTipologiaDocumento(String tipologiaDocumento) {
        this.tipologiaDocumento = tipologiaDocumento;
    }

    private PraDACPratiche pratica;

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public void setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
    }
    public void selFiles() {
        addRequestedDetail("files");
    }

    private List files;

    public List getFiles() {
        return files;
    }

    public void setFiles(List files) {
        this.files = files;
    }

    public List readFiles(AutCFGUserSession arg0) {
        return null; // STUBTODO
    }


    public PraDACPraticheDocumenti showDetails(CtlShowDetailsParams arg0) {
        return null; // STUBTODO
    }
}
