package it.saga.library.reports.plugin;

public class RptDACReportPluginDescriptor {
}
