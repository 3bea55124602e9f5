/*
 * Report parameters with typed accessors that store the repository document and the contrassegno
 * info in the inherited parameter map under fixed string keys. Each setter and its getter share a
 * key.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.repository.RepDACDocument;

public class DocRPTContrassegnoParams extends RptDACReportParameters {
    private RepDACDocument repDocument;
    private DocContrassegnoInfo contrassegnoInfo;

    public void setRepDocument(RepDACDocument repDocument) {
        put("repDocument", repDocument);
    }
    
    public RepDACDocument getRepDocument() {
        // The value under this key is cast, so storing anything other than a RepDACDocument there
        // makes this getter throw ClassCastException.
        return (RepDACDocument) get("repDocument");
    }

    public void setContrassegnoInfo(DocContrassegnoInfo info) {
        put("contrassegnoInfo", info);
    }
    
    public DocContrassegnoInfo getContrassegnoInfo() {
        return (DocContrassegnoInfo) get("contrassegnoInfo");
    }
}
