package it.saga.library.reports.controls;

public class RptWCNReportParametersPanel {
}
