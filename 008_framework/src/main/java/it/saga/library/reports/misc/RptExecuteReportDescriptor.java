package it.saga.library.reports.misc;

/** A report to run, named "appPrefix.reportName". */
public class RptExecuteReportDescriptor extends RptExecuteDescriptor {

    /**
     * The path is split at its first dot into app prefix and report name.
     */
    public RptExecuteReportDescriptor(String reportPath) {
        super(reportPath);
    }
}
