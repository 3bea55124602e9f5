package it.saga.library.reports.plugin;

import net.sf.jasperreports.engine.JasperReport;

/** A plugin told the compiled template of the report, before the data source runs. */
public interface RptReportPluginJasperTemplateLooker {

    /**
     * Called with the compiled template before the data source runs.
     */
    public void reportPluginJasperTemplateLookerSetTemplate(JasperReport template);
}
