/*
 * Immutable record that pairs a parameter panel class with the parameters class it fills, tagged
 * with the prefix of the offering application and a description. It only carries the classes and
 * instantiates neither of them.
 */
package it.saga.library.reports;

import java.io.Serializable;

/** A parameter panel (RptReportParametersBuilder) an application offers, with its parameters class. */
public class RptDACParametersBuilderDescriptor implements Serializable {

    private final String appPrefix;
    private final String description;
    private final Class builderClass;
    private final Class parametersClass;

    public RptDACParametersBuilderDescriptor(String appPrefix, String description, Class builderClass, Class parametersClass) {
        this.appPrefix = appPrefix;
        this.description = description;
        this.builderClass = builderClass;
        this.parametersClass = parametersClass;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getDescription() {
        return description;
    }

    public Class getBuilderClass() {
        return builderClass;
    }

    public Class getParametersClass() {
        return parametersClass;
    }
}
