/*
 * Requests the status of one instance by id and chooses what to include. Attributes are included
 * by default and the instance timeout only when asked. Phase statistics are included only when a
 * WkfGetInstancePhasesStatsParams is set.
 */
package it.saga.library.workflow.misc;

import java.io.Serializable;

public class WkfGetInstanceStatusParams implements Serializable {
    /**
     * Fixed at construction; the other fields are changed through chainable setters that return
     * this.
     */
    private final Long idInstance;
    private boolean includeAttributes = true;
    private boolean includeInstanceTimeOut;
    private WkfGetInstancePhasesStatsParams instancePhasesStatsParams;

    public WkfGetInstanceStatusParams(Long idInstance) {
        this.idInstance = idInstance;
    }

    public Long getIdInstance() { return idInstance; }
    public boolean isIncludeAttributes() { return includeAttributes; }
    public WkfGetInstanceStatusParams setIncludeAttributes(boolean b) { this.includeAttributes = b; return this; }
    public boolean isIncludeInstanceTimeOut() { return includeInstanceTimeOut; }
    public WkfGetInstanceStatusParams setIncludeInstanceTimeOut(boolean b) { this.includeInstanceTimeOut = b; return this; }
    public WkfGetInstancePhasesStatsParams getInstancePhasesStatsParams() { return instancePhasesStatsParams; }
    /** Se valorizzato, il risultato contiene le statistiche delle fasi. */
    public WkfGetInstanceStatusParams setInstancePhasesStatsParams(WkfGetInstancePhasesStatsParams p) { this.instancePhasesStatsParams = p; return this; }
}
