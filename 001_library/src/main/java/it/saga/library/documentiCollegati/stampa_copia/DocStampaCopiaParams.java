/*
 * Serializable holder that bundles the inputs of one stamped-copy run: launch stamp values, the
 * DAC the copies belong to, the selected linked-document details and optional report parameters.
 * The constructor sets the first three. The report parameters are set only through their setter
 * and are null until then. Serializing an instance also serializes the referenced objects.
 */
package it.saga.library.documentiCollegati.stampa_copia;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;

import java.io.Serializable;
import java.util.List;

public class DocStampaCopiaParams implements Serializable {
    
    private DocBuildStampParams stampParams;
    private CdtDACPkBaseClass baseDac;
    private List<DocDACCollegatiDetails> details;
    /**
     * Null unless set. Passed as the generaReportParams argument of
     * DocStampaCopia.buildPdfStamped, a null value means no report page is appended after each
     * document.
     */
    private DocGeneraReportParams generaReportParams;

    public DocStampaCopiaParams(DocBuildStampParams stampParams, CdtDACPkBaseClass baseDac, List<DocDACCollegatiDetails> details) {
        
        this.stampParams = stampParams;
        this.baseDac = baseDac;
        this.details = details;
    }

    public void setStampParams(DocBuildStampParams stampParams) {
        this.stampParams = stampParams;
    }

    public DocBuildStampParams getStampParams() {
        return stampParams;
    }

    public void setBaseDac(CdtDACPkBaseClass baseDac) {
        this.baseDac = baseDac;
    }

    public CdtDACPkBaseClass getBaseDac() {
        return baseDac;
    }

    public void setDetails(List<DocDACCollegatiDetails> details) {
        this.details = details;
    }

    public List<DocDACCollegatiDetails> getDetails() {
        return details;
    }

    public void setGeneraReportParams(DocGeneraReportParams generaReportParams) {
        this.generaReportParams = generaReportParams;
    }

    public DocGeneraReportParams getGeneraReportParams() {
        return generaReportParams;
    }
    
    
}
