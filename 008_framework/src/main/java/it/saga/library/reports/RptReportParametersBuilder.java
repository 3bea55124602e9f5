package it.saga.library.reports;

public interface RptReportParametersBuilder {
}
