package it.saga.library.reports.misc;

import it.saga.library.reports.RptDACReportLink;

/** The links chosen (empty when the chooser was cancelled). */
public class RptChooserChooseResult {

    private final RptDACReportLink[] reportLinks;

    public RptChooserChooseResult(RptDACReportLink[] reportLinks) {
        // A null array becomes empty, so callers can iterate without a null check.
        this.reportLinks = reportLinks == null ? new RptDACReportLink[0] : reportLinks;
    }

    public RptDACReportLink[] getReportLinks() {
        return reportLinks;
    }
}
