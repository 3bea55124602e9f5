package it.saga.library.reports.plugin;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

/** A plugin told the frame that asked the report (null on the server). */
public interface RptReportPluginCallerFrameLooker {

    /**
     * caller is null when the report is run on the server.
     */
    public void reportPluginCallerFrameLookerSetCallerFrame(BsfFRMBaseInternalFrame caller);
}
