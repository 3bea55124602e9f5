/*
 * Report data source that runs the ExpQuery found in the parameter "query" through the report
 * engine's readCollection, passing the query's HQL text and positional parameters. It returns the
 * resulting rows, or empty report data when no query was supplied. A SagaException is printed and
 * rethrown wrapped in RptEXCReportException.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptBLGDataSource;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.impl.RptBLGReportEngineBean;

public class DocRPTFascicoliDataSource implements RptBLGDataSource {

	private final static Log log = Log.getLog(DocRPTFascicoliDataSource.class);

	public DocRPTFascicoliDataSource() {
		super();
	}



	
	/**
	 * Both version methods return 1.
	 */
	public int getCurrentVersion() {
		return 1;
	}


	
	public int getSupportedVersion() {
		return 1;
	}



	
	public RptDACReportData getData(AutCFGUserSession autCFGUserSession,
			RptBLGReportEngineBean rptBLGReportEngineBean,
			RptDACReportParameters parameters) throws RptEXCReportException{
		
		try {
			ExpQuery query = (ExpQuery) parameters.get("query");
			
			if (query != null){
				
				if (log.isTraceEnabled())
					log.trace("query.getHQL(): " + query.getHQL());
						
				if (log.isTraceEnabled())
					log.trace("query.getParameters(): " + query.getParams());

				// The HQL text and its parameters are passed separately, so the parameters are
				// bound by the engine rather than written into the text.
				CdtDACList dacList = rptBLGReportEngineBean.readCollection(
							autCFGUserSession, 
							query.getHQLText(),
							query.getParams()
				);

				
				if (log.isTraceEnabled())
					log.trace("dacList: " + dacList.size());
				
				return new RptDACReportData(dacList.getList());
			}
		} catch (SagaException ex) {
			ex.printStackTrace();
			throw new RptEXCReportException (ex);
		}
		
		// Reached only when no query parameter was set; the report then has no rows.
		return new RptDACReportData();
	
	}

}
