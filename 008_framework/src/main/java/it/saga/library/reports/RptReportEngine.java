package it.saga.library.reports;

public class RptReportEngine {
}
