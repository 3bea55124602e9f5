package it.saga.library.reports.plugin;

public interface RptReportPluginJasperTemplateLooker {
}
