package it.saga.library.reports.misc;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.reports.RptDACReportExecution;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of reports: the frame asking it (null on the server or without UI), the reports to run and
 * the execution of those without one.
 */
public class RptExecuteParams {

    private final BsfFRMBaseInternalFrame parent;
    /**
     * Kept in the order added. getDescriptors hands out this same list, so changes to it change
     * the run.
     */
    private final List<RptExecuteDescriptor> descriptors = new ArrayList<RptExecuteDescriptor>();
    private RptDACReportExecution execution;

    public RptExecuteParams() {
        // No frame, as on the server or in a run without UI.
        this(null);
    }

    public RptExecuteParams(BsfFRMBaseInternalFrame parent) {
        this.parent = parent;
    }

    public BsfFRMBaseInternalFrame getParent() {
        return parent;
    }

    public RptExecuteParams add(RptExecuteDescriptor descriptor) {
        descriptors.add(descriptor);
        return this;
    }

    public List<RptExecuteDescriptor> getDescriptors() {
        return descriptors;
    }

    public RptDACReportExecution getExecution() {
        return execution;
    }

    /**
     * Used by every descriptor whose own execution is null.
     */
    public RptExecuteParams setExecution(RptDACReportExecution execution) {
        this.execution = execution;
        return this;
    }
}
