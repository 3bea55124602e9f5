package it.saga.library.reports;

import it.saga.library.authentication.AutCFGUserSession;

/** An application offering reports: templates, links, data sources and parameter panels. */
public interface RptReportsConfigurationInterface {

    /** Class-path folder of the templates, ending with "/". */
    public String getRptFactoryReportsNamespace();

    /**
     * The engine finds reports by app prefix and name and sets on them the namespace above. Null
     * arrays and null entries are skipped.
     */
    public RptDACReport[] getRptFactoryReports(AutCFGUserSession userSession);

    public RptDACReportLink[] getRptFactoryReportLinks(AutCFGUserSession userSession);

    public RptDACDataSource[] getRptDataSources(AutCFGUserSession userSession);

    public RptDACParametersBuilderDescriptor[] getRptParametersBuilderDescriptors(AutCFGUserSession userSession);
}
