/*
 * Report parameters with typed accessors that keep the repository document and the copy date in
 * the inherited map, under the keys repDocument and dataCopia.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.repository.RepDACDocument;

import java.util.Date;

public class DocRPTStampaCopiaParams extends RptDACReportParameters {
    public void setRepDocument(RepDACDocument repDocument) {
        put("repDocument", repDocument);
    }
    
    public RepDACDocument getRepDocument() {
        return (RepDACDocument) get("repDocument");
    }
	
	public void setDataCopia(Date dataCopia) {
		put("dataCopia", dataCopia);
	}

	public Date getDataCopia() {
		// The value is cast to Date, so any other type stored under dataCopia throws
		// ClassCastException here.
		return (Date) get("dataCopia");
	}
}
