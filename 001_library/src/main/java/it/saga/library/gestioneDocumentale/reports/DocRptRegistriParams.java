/*
 * Report parameter type that only calls the inherited constructor and adds nothing else.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.reports.RptDACReportParameters;

public class DocRptRegistriParams extends RptDACReportParameters {
	
	public DocRptRegistriParams() {
		super();
	}
}
