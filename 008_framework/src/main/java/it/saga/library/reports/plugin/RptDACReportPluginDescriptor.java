/*
 * Serializable record pairing an application prefix with a plugin class and a description, as
 * returned by RptReportsPluginConfigurationInterface.getRptReportPlugins. All three fields are set
 * once, in the constructor.
 */
package it.saga.library.reports.plugin;

import java.io.Serializable;

/** A report plugin an application offers. */
public class RptDACReportPluginDescriptor implements Serializable {

    private final String appPrefix;
    /**
     * A raw Class, so nothing here checks which plugin interfaces it implements.
     */
    private final Class pluginClass;
    private final String description;

    public RptDACReportPluginDescriptor(String appPrefix, Class pluginClass, String description) {
        this.appPrefix = appPrefix;
        this.pluginClass = pluginClass;
        this.description = description;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public Class getPluginClass() {
        return pluginClass;
    }

    public String getDescription() {
        return description;
    }
}
