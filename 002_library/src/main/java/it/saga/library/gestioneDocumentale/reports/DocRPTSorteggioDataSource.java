/*
 * Declares a report data source at version 1 for both current and supported version. Its getData
 * ignores the session, engine and parameters and returns a new RptDACReportData built with no
 * arguments.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.reports.RptBLGDataSource;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.impl.RptBLGReportEngineBean;

public class DocRPTSorteggioDataSource implements RptBLGDataSource 
{
	@Override
	public int getCurrentVersion() 
	{
		return 1;
	}

	@Override
	public int getSupportedVersion() 
	{
		return 1;
	}

	@Override
	public RptDACReportData getData(AutCFGUserSession session, RptBLGReportEngineBean reportBLG,
			RptDACReportParameters parameters) throws RptEXCReportException {
		

		return new RptDACReportData();
	}

}
