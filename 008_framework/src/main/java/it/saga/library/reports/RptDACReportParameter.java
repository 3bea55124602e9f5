package it.saga.library.reports;

import java.io.Serializable;

/**
 * A parameter that a report receives from the engine: a subreport (the compiled template of the
 * report appPrefix.reportName, under the parameter's name).
 */
public class RptDACReportParameter implements Serializable {

    /**
     * The only type defined; the constructor stores any int without checking.
     */
    public static final int TYPE_SUBREPORT = 1;

    private final String name;
    private final int type;
    private final String appPrefix;
    private final String reportName;

    public RptDACReportParameter(String name, int type, String appPrefix, String reportName) {
        this.name = name;
        this.type = type;
        this.appPrefix = appPrefix;
        this.reportName = reportName;
    }

    /**
     * name is the template parameter that receives the compiled subreport.
     */
    public static RptDACReportParameter newSubReport(String name, String appPrefix, String reportName) {
        return new RptDACReportParameter(name, TYPE_SUBREPORT, appPrefix, reportName);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getReportName() {
        return reportName;
    }
}
