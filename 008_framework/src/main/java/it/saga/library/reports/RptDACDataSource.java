package it.saga.library.reports;

import java.io.Serializable;

/**
 * A data source an application offers to reports: app prefix and name (the reports name it), the
 * class of its parameters, the RptBLGDataSource class reading the rows and the class of the rows.
 */
public class RptDACDataSource implements Serializable {

    private final String appPrefix;
    private final String name;
    private final String description;
    private final Class parametersClass;
    private final Class dataSourceClass;
    private final Class dataClass;

    public RptDACDataSource(String appPrefix, String name, String description, Class parametersClass, Class dataSourceClass, Class dataClass) {
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
        this.parametersClass = parametersClass;
        this.dataSourceClass = dataSourceClass;
        this.dataClass = dataClass;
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

    public Class getParametersClass() {
        return parametersClass;
    }

    public Class getDataSourceClass() {
        return dataSourceClass;
    }

    public Class getDataClass() {
        return dataClass;
    }

    /** A new, empty parameters object of the data source. */
    public RptDACReportParameters newParameters() throws RptEXCReportException {
        try {
            // A null class gives plain parameters. Otherwise the class needs a no-argument
            // constructor and must extend RptDACReportParameters. A class that does not extend it
            // throws ClassCastException, which is not wrapped.
            return parametersClass == null ? new RptDACReportParameters() : (RptDACReportParameters) parametersClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            // Reflection failures are wrapped, such as a missing constructor, an abstract class or
            // a constructor that throws.
            throw new RptEXCReportException(ex);
        }
    }

    public RptBLGDataSource newDataSource() throws RptEXCReportException {
        try {
            // dataSourceClass must be non-null and implement RptBLGDataSource. Each call gives a
            // new instance.
            return (RptBLGDataSource) dataSourceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new RptEXCReportException(ex);
        }
    }
}
