package it.saga.library.reports.misc;

public class RptExecuteReportDescriptor {
}
