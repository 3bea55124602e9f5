/*
 * Declares two hooks that bracket the data source step of a report, both receiving the session,
 * report, parameters and execution.
 */
package it.saga.library.reports.plugin;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReport;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;

/** A plugin called around the data source of a report. */
public interface RptReportPluginRuntimeDatasourceInterface {

    public void reportPluginRuntimeDatasourceBeforeInvoke(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution execution) throws SagaException;

    /**
     * Unlike the before hook, this one also receives the RptDACReportData the data source
     * produced, so a plugin can look at it once the rows are read.
     */
    public void reportPluginRuntimeDatasourceAfterInvoke(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution execution, RptDACReportData data) throws SagaException;
}
