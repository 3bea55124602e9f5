/*
 * Declares one call through which an application lists, for a user session, the report plugins it
 * provides.
 */
package it.saga.library.reports;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.reports.plugin.RptDACReportPluginDescriptor;

/** An application offering report plugins. */
public interface RptReportsPluginConfigurationInterface {

    public RptDACReportPluginDescriptor[] getRptReportPlugins(AutCFGUserSession session);
}
