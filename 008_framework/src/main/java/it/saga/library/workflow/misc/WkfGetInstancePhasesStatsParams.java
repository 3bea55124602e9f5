/*
 * Holds chainable, serializable switches for a phase statistics request. By default only current
 * phases are included; past phases and time intervals stay off until they are set to true. Each
 * setter returns this, so the switches can be set in one expression.
 */
package it.saga.library.workflow.misc;

import java.io.Serializable;

public class WkfGetInstancePhasesStatsParams implements Serializable {
    private boolean includeCurrentPhases = true;
    private boolean includePastPhases;
    private boolean includeTimeIntervals;

    public boolean isIncludeCurrentPhases() { return includeCurrentPhases; }
    public WkfGetInstancePhasesStatsParams setIncludeCurrentPhases(boolean b) { this.includeCurrentPhases = b; return this; }
    public boolean isIncludePastPhases() { return includePastPhases; }
    public WkfGetInstancePhasesStatsParams setIncludePastPhases(boolean b) { this.includePastPhases = b; return this; }
    public boolean isIncludeTimeIntervals() { return includeTimeIntervals; }
    public WkfGetInstancePhasesStatsParams setIncludeTimeIntervals(boolean b) { this.includeTimeIntervals = b; return this; }
}
