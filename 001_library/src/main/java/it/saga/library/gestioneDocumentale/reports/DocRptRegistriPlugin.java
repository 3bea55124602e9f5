/*
 * Report plugin that receives the compiled Jasper template and then inspects its declared fields
 * before the datasource runs. When the template declares a field named desMittenti or
 * desDestinatari, the plugin puts Boolean.TRUE under the same name in the parameters. The template
 * must be set before the datasource hook runs, or no flag is added. The client-side overloads use
 * the current client session and turn a SagaException into a shown message and a false result.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReport;
import it.saga.library.reports.RptDACReportData;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.library.reports.plugin.RptReportPluginJasperTemplateLooker;
import it.saga.library.reports.plugin.RptReportPluginRuntimeDatasourceInterface;

import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

public class DocRptRegistriPlugin implements RptReportPluginJasperTemplateLooker,
		RptReportPluginRuntimeDatasourceInterface  {

	private static final Log log =  Log.getLog(DocRptRegistriPlugin.class);

	/**
	 * Null until the template looker is called; the plugin keeps it for the datasource hook.
	 */
	private JasperReport jasperReport;
	
	public void reportPluginJasperTemplateLookerSetTemplate(JasperReport template) {
		jasperReport = template;
	}

	public void reportPluginRuntimeDatasourceBeforeInvoke(AutCFGUserSession session,
			RptDACReport report, RptDACReportParameters params,
			RptDACReportExecution execution) throws SagaException {
		
		if (log.isTraceEnabled())
			log.trace("jasperReport="+jasperReport);
		
		// Without a template no flags are set; each flag is only ever set to TRUE and never
		// cleared.
		if (jasperReport != null) {
			JRField[] fields = jasperReport.getFields();
			if (fields != null) {
				for (int i = 0; i< fields.length; i++) {
					if (log.isTraceEnabled())
						log.trace("- "+fields[i].getName());
					
					// Names are matched exactly, including case, so for example a field named
					// desmittenti sets nothing.
					if ("desMittenti".equals(fields[i].getName())) {
						if (log.isTraceEnabled())
							log.trace("desMittenti TROVATO!");
						params.put("desMittenti", Boolean.TRUE);
					}
					
					if ("desDestinatari".equals(fields[i].getName())) {
						if (log.isTraceEnabled())
							log.trace("desDestinatari TROVATO!");
						params.put("desDestinatari", Boolean.TRUE);
					}
				}
			}
		}
	}

	/**
	 * No work is done after the datasource has run.
	 */
	public void reportPluginRuntimeDatasourceAfterInvoke(AutCFGUserSession session,
			RptDACReport report, RptDACReportParameters params,
			RptDACReportExecution execution, RptDACReportData data)
			throws SagaException {
				
	}

	/**
	 * Shows any error with no parent window and returns false rather than rethrowing it.
	 */
	public boolean reportPluginRuntimeDatasourceBeforeInvoke(
			RptDACReport report, RptDACReportParameters params,
			RptDACReportExecution execution) {
		try {
			reportPluginRuntimeDatasourceBeforeInvoke(AutCFGClientSession
					.getUserSession(), report, params, execution);
			return true;
		} catch (SagaException ex) {
			ex.show(null);
			return false;
		}
	}

	/**
	 * Same wrapping for the after hook, which does nothing, so it returns true.
	 */
	public boolean reportPluginRuntimeDatasourceAfterInvoke(RptDACReport report,
			RptDACReportParameters params, RptDACReportExecution execution,
			RptDACReportData data) {
		try {
			reportPluginRuntimeDatasourceAfterInvoke(AutCFGClientSession
					.getUserSession(), report, params, execution, data);
			return true;
		} catch (SagaException ex) {
			ex.show(null);
			return false;
		}
	}

}
