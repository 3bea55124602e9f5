package it.saga.library.reports.frames;

public class RptFRMReportLinkChooser {
}
