/*
 * Parameter panel for the fascicoli report with no input controls. It loads nothing, marks the
 * parameters as filled, lets the run go ahead and does not allow server-side execution.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.RptReportParametersBuilder;
import it.saga.library.reports.controls.RptWCNReportParametersPanel;

public class DocWCNFascicoli extends RptWCNReportParametersPanel 
									implements RptReportParametersBuilder {

    public DocWCNFascicoli() {
        super();
    }


	public void loadParameters(RptDACReportParameters params,
			RptDACReportExecution exec) {
	}

    public boolean buildParameters(AutCFGUserSession session, BsfFRMBaseInternalFrame parent, RptDACReportParameters params, RptDACReportExecution exec) throws RptEXCReportException {
	    // The parameters are marked filled even though no values were added here.
	    params.setFilled(true);
    	return true;
    }

    /**
     * Returns false, so the report is not run on the server.
     */
    public boolean canExecuteServerSide() {
        return false;
    }
	
}
