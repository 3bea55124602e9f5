package it.saga.library.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

/** A panel asking the user the parameters of a report. */
public interface RptReportParametersBuilder {

    /** Whether the parameters can be built without the user (on the server). */
    public boolean canExecuteServerSide();

    /** Shows the parameters given in the panel. */
    public void loadParameters(RptDACReportParameters params, RptDACReportExecution exec) throws SagaException;

    /** Puts the values of the panel in params; false when they are not valid (the report is not run). */
    public boolean buildParameters(AutCFGUserSession session, BsfFRMBaseInternalFrame parent, RptDACReportParameters params, RptDACReportExecution exec) throws SagaException;
}
