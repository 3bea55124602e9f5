/*
 * Declares a pair of hooks that a report plugin implements to run code around a whole report run.
 * Each hook gets the user session, the report, its parameters and the execution.
 */
package it.saga.library.reports.plugin;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReport;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;

/** A plugin called before a report run begins and after it ends. */
public interface RptReportPluginRuntimeBeginEndInterface {

    public void reportPluginRuntimeBeginEndBeforeBegin(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec) throws SagaException;

    /**
     * Either hook may throw SagaException to signal a failure.
     */
    public void reportPluginRuntimeBeginEndAfterEnd(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec) throws SagaException;
}
