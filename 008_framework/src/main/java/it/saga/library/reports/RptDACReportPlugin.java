package it.saga.library.reports;

import java.io.Serializable;

/** A plugin attached to a report: the class (see the plugin interfaces) and its order. */
public class RptDACReportPlugin implements Serializable {

    private final Long order;
    private final Class pluginClass;

    public RptDACReportPlugin(Long order, Class pluginClass) {
        this.order = order;
        this.pluginClass = pluginClass;
    }

    public Long getOrder() {
        return order;
    }

    public Class getPluginClass() {
        return pluginClass;
    }

    /** A new instance of the plugin. */
    public Object newInstance() throws RptEXCReportException {
        try {
            // A new instance per call through the no-argument constructor. pluginClass must not be
            // null.
            return pluginClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new RptEXCReportException(ex);
        }
    }
}
