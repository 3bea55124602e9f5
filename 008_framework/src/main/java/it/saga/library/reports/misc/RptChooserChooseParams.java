/*
 * Holds the options read by RptFRMReportLinkChooser.chooseReportLinks. The owning frame, the link
 * to preselect and the execution are fixed at construction, while the selection mode and report
 * space can be changed afterwards.
 */
package it.saga.library.reports.misc;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.reports.RptDACReportExecution;

/**
 * What the report link chooser shows: the links below reportSpace (a path prefix, all when null),
 * starting from the link startLink, with single or multiple selection.
 */
public class RptChooserChooseParams {

    private final BsfFRMBaseInternalFrame parent;
    private final String startLink;
    private final RptDACReportExecution execution;
    /**
     * Multiple selection is on unless set to false.
     */
    private boolean multiSelectionEnabled = true;
    /**
     * Null by default, so the chooser lists every non-folder link. Otherwise the chooser keeps
     * only names starting with this value plus a dot.
     */
    private String reportSpace;

    public RptChooserChooseParams(BsfFRMBaseInternalFrame parent, String startLink, RptDACReportExecution execution) {
        this.parent = parent;
        this.startLink = startLink;
        this.execution = execution;
    }

    public BsfFRMBaseInternalFrame getParent() {
        return parent;
    }

    public String getStartLink() {
        return startLink;
    }

    public RptDACReportExecution getExecution() {
        return execution;
    }

    public boolean isMultiSelectionEnabled() {
        return multiSelectionEnabled;
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        this.multiSelectionEnabled = multiSelectionEnabled;
    }

    public String getReportSpace() {
        return reportSpace;
    }

    public void setReportSpace(String reportSpace) {
        this.reportSpace = reportSpace;
    }
}
