/*
 * Bundles the answer to a status request: the instance, its attribute descriptors, its timeout and
 * its phase statistics. The constructor stores each value as given, with no checks and no copies,
 * so any of the four may be null. The fields are final, so nothing can be replaced after
 * construction.
 */
package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfDACTimeOutInstance;

import java.io.Serializable;

public class WkfGetInstanceStatusResult implements Serializable {
    private final WkfDACInstance instance;
    private final WkfDACInstanceAttributeDescriptor[] attributes;
    private final WkfDACTimeOutInstance instanceTimeOut;
    private final WkfGetInstancePhasesStatsResult instancePhaseStats;

    public WkfGetInstanceStatusResult(WkfDACInstance instance, WkfDACInstanceAttributeDescriptor[] attributes,
                                      WkfDACTimeOutInstance instanceTimeOut, WkfGetInstancePhasesStatsResult instancePhaseStats) {
        this.instance = instance;
        this.attributes = attributes;
        this.instanceTimeOut = instanceTimeOut;
        this.instancePhaseStats = instancePhaseStats;
    }

    public WkfDACInstance getInstance() { return instance; }
    /**
     * Returns the stored array itself, so any change made through it changes this result.
     */
    public WkfDACInstanceAttributeDescriptor[] getAttributes() { return attributes; }
    public WkfDACTimeOutInstance getInstanceTimeOut() { return instanceTimeOut; }
    public WkfGetInstancePhasesStatsResult getInstancePhaseStats() { return instancePhaseStats; }
}
