package it.saga.library.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.reports.impl.RptBLGReportEngineBean;

/**
 * A data source of reports: reads the rows of a report from its parameters, on the server (the
 * report engine bean gives access to the database).
 */
public interface RptBLGDataSource {

    /** Version of the data source. */
    public int getCurrentVersion();

    /** Oldest version of the templates the data source still serves. */
    public int getSupportedVersion();

    /**
     * Implementations are created through their no-argument constructor by
     * RptDACDataSource.newDataSource.
     */
    public RptDACReportData getData(AutCFGUserSession session, RptBLGReportEngineBean reportBLG, RptDACReportParameters parameters) throws RptEXCReportException;
}
