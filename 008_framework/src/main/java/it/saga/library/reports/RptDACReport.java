/*
 * Describes one report as an application declares it, found by RptReportEngine through appPrefix
 * and name. After the lookup the engine sets the namespace on it, then reads from it the template
 * resource, the data source (by its own prefix and name), the subreport parameters and the
 * plugins.
 */
package it.saga.library.reports;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * A report of an application: name and description, the Jasper template (a .jrxml file in the
 * application's reports namespace on the class path), the panel asking its parameters, the data
 * source (app prefix and name) filling it, subreports and plugins.
 */
public class RptDACReport extends CdtDACPkBaseClass {

    private String appPrefix;
    private String name;
    private String description;
    private String templateFileName;
    private Class parametersBuilderClass;
    private String dataSourceAppPrefix;
    private String dataSourceName;
    /**
     * Both arrays start empty rather than null, so the engine loops over them without checks; the
     * constructors that take an array keep this by turning null into an empty array.
     */
    private RptDACReportParameter[] reportParameters = new RptDACReportParameter[0];
    private RptDACReportPlugin[] plugins = new RptDACReportPlugin[0];
    private String namespace;

    public RptDACReport() {
    }

    public RptDACReport(String appPrefix, String name, String description, String templateFileName, Class parametersBuilderClass,
                        String dataSourceAppPrefix, String dataSourceName) {
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
        this.templateFileName = templateFileName;
        this.parametersBuilderClass = parametersBuilderClass;
        this.dataSourceAppPrefix = dataSourceAppPrefix;
        this.dataSourceName = dataSourceName;
    }

    public RptDACReport(String appPrefix, String name, String description, String templateFileName, Class parametersBuilderClass,
                        String dataSourceAppPrefix, String dataSourceName, RptDACReportParameter[] reportParameters) {
        this(appPrefix, name, description, templateFileName, parametersBuilderClass, dataSourceAppPrefix, dataSourceName);
        this.reportParameters = reportParameters == null ? new RptDACReportParameter[0] : reportParameters;
    }

    /**
     * Each array constructor sets only one of the two arrays; the other keeps its empty default.
     */
    public RptDACReport(String appPrefix, String name, String description, String templateFileName, Class parametersBuilderClass,
                        String dataSourceAppPrefix, String dataSourceName, RptDACReportPlugin[] plugins) {
        this(appPrefix, name, description, templateFileName, parametersBuilderClass, dataSourceAppPrefix, dataSourceName);
        this.plugins = plugins == null ? new RptDACReportPlugin[0] : plugins;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public Class getParametersBuilderClass() {
        return parametersBuilderClass;
    }

    public String getDataSourceAppPrefix() {
        return dataSourceAppPrefix;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public RptDACReportParameter[] getReportParameters() {
        return reportParameters;
    }

    public RptDACReportPlugin[] getPlugins() {
        return plugins;
    }

    /** Class-path folder of the template (the reports namespace of the application). */
    public String getNamespace() {
        return namespace;
    }

    /**
     * RptReportEngine.getReport sets this from the declaring configuration each time it returns
     * the report.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /** Class-path resource of the template. */
    public String getTemplateResource() {
        // A null namespace means the class-path root, and a missing trailing slash is added:
        // namespace "/rpt/doc" with template "registro.jrxml" gives "/rpt/doc/registro.jrxml".
        String ns = namespace == null ? "/" : namespace;
        if (!ns.endsWith("/")) ns += "/";
        return ns + templateFileName;
    }

    @Override
    public String toString() {
        // Prints as "appPrefix.name", the form the engine uses in its error messages.
        return appPrefix + "." + name;
    }
}
