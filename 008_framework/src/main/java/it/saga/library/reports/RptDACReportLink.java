package it.saga.library.reports;

public class RptDACReportLink {
}
