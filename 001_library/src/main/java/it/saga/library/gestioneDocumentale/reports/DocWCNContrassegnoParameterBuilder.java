/*
 * Parameter panel for the contrassegno report that asks the user for nothing. Its preferred size
 * is zero by zero, so it takes no space in the layout. Building the parameters marks them as not
 * filled and lets the run go ahead, and the report cannot run on the server.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptReportParametersBuilder;
import it.saga.library.reports.controls.RptWCNReportParametersPanel;

import java.awt.Dimension;

public class DocWCNContrassegnoParameterBuilder extends
		RptWCNReportParametersPanel implements RptReportParametersBuilder {
	public DocWCNContrassegnoParameterBuilder() {
		try {
			jbInit();
		} catch (Exception ex) {
			// A setup failure is only printed; the panel is still built.
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(0,0));
	}

	/**
	 * No saved values are loaded back into the panel.
	 */
	public void loadParameters(RptDACReportParameters params,
			RptDACReportExecution exec) throws SagaException {
	}

	public boolean buildParameters(AutCFGUserSession session,
			BsfFRMBaseInternalFrame parent, RptDACReportParameters params,
			RptDACReportExecution exec) throws SagaException {
		// Unlike the other builders here, this one marks the parameters as not filled, while still
		// returning true so the run goes ahead.
		params.setFilled(false);
		return true;
	}

	/**
	 * Returns false, so the report is not run on the server.
	 */
	public boolean canExecuteServerSide() {
		return false;
	}
}
