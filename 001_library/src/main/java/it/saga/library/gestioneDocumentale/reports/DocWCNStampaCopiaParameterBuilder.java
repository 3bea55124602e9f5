/*
 * Parameter panel for a report that needs no user input. It is given a preferred size of zero, so
 * it takes no space in the layout. buildParameters marks the parameters as not filled but still
 * returns true.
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

public class DocWCNStampaCopiaParameterBuilder extends RptWCNReportParametersPanel implements RptReportParametersBuilder {

  /**
   * Errors from jbInit are printed, not rethrown.
   */
  public DocWCNStampaCopiaParameterBuilder() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(0, 0));
  }

  public void loadParameters(RptDACReportParameters params, RptDACReportExecution exec) throws SagaException {
  }

  /**
   * Always returns true and leaves params unfilled; no values are put into params.
   */
  public boolean buildParameters(AutCFGUserSession session, BsfFRMBaseInternalFrame parent, RptDACReportParameters params, RptDACReportExecution exec) throws SagaException {
    //nessun parametro da compilare
    params.setFilled(false);
    return true;
  }

  public boolean canExecuteServerSide() {
    return false;
  }
}
