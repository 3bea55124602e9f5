package it.saga.library.reports.plugin;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReport;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;

/** A plugin called once the report is filled, before it is exported; it may add outputs. False stops the export. */
public interface RptReportPluginRuntimeBeforeExportLoopInterface {

    /**
     * Return true to go on with the export, false to stop it.
     */
    public boolean reportPluginRuntimeBeforeExportLoop(AutCFGUserSession session, RptDACReport report, RptDACReportParameters params, RptDACReportExecution exec) throws SagaException;
}
