package it.saga.library.reports.misc;

import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptDACReportParameters;

import java.io.Serializable;

/**
 * One report to run: a report or a report link, named "appPrefix.name", with its parameters
 * (null: new ones, asked to the user) and its execution (null: the one of the run).
 */
public abstract class RptExecuteDescriptor implements Serializable {

    private final String path;
    private RptDACReportParameters reportParameters;
    private RptDACReportExecution execution;

    protected RptExecuteDescriptor(String path) {
        this.path = path;
    }

    /** "appPrefix.name". */
    public String getPath() {
        return path;
    }

    /** The app prefix: the part of the path before the first dot. */
    public String getAppPrefix() {
        // With no dot, or a null path, the whole path is the prefix; "doc.a.b" gives "doc".
        int i = path == null ? -1 : path.indexOf('.');
        return i < 0 ? path : path.substring(0, i);
    }

    /** The name: the part of the path after the first dot. */
    public String getName() {
        int i = path == null ? -1 : path.indexOf('.');
        // Only the first dot splits, so "doc.a.b" gives the name "a.b"; a path without a dot has
        // no name.
        return i < 0 ? null : path.substring(i + 1);
    }

    public RptDACReportParameters getReportParameters() {
        return reportParameters;
    }

    /**
     * Null means new parameters asked to the user. Returns this so calls can be chained.
     */
    public RptExecuteDescriptor setReportParameters(RptDACReportParameters reportParameters) {
        this.reportParameters = reportParameters;
        return this;
    }

    public RptDACReportExecution getExecution() {
        return execution;
    }

    /**
     * Null means the execution of the run (RptExecuteParams.getExecution) is used.
     */
    public RptExecuteDescriptor setExecution(RptDACReportExecution execution) {
        this.execution = execution;
        return this;
    }
}
