package it.saga.library.controls.grid.reportWizard;

import java.io.Serializable;

/** Which report (application prefix and report name) prints the rows of a grid. */
public class CtlGridReportWizardConfig implements Serializable {
    /**
     * Both fields are final and set only in the constructor, so an instance never changes once
     * created.
     */
    private final String appPrefix;
    private final String reportName;

    public CtlGridReportWizardConfig(String appPrefix, String reportName) {
        this.appPrefix = appPrefix;
        this.reportName = reportName;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getReportName() {
        return reportName;
    }
}
