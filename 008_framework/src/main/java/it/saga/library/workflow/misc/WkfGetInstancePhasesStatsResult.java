/*
 * Holds a list of per-phase records for an instance, each pairing a phase with its start time and
 * its stop time. The result and each record keep their fields final, and the records are
 * serializable along with the result.
 */
package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACPhaseDetail;

import java.io.Serializable;
import java.util.Date;

/**
 * Fasi attraversate (e in corso) da un'istanza, con gli intervalli di tempo.
 */
public class WkfGetInstancePhasesStatsResult implements Serializable {

    public static class PhaseStat implements Serializable {
        private final WkfDACPhaseDetail phase;
        private final Date startTime;
        private final Date stopTime;

        public PhaseStat(WkfDACPhaseDetail phase, Date startTime, Date stopTime) {
            this.phase = phase;
            this.startTime = startTime;
            this.stopTime = stopTime;
        }

        public WkfDACPhaseDetail getPhase() { return phase; }
        public Date getStartTime() { return startTime; }
        /** null se la fase e' in corso */
        public Date getStopTime() { return stopTime; }
    }

    private final PhaseStat[] allPhaseStats;

    public WkfGetInstancePhasesStatsResult(PhaseStat[] allPhaseStats) {
        // A null array becomes an empty one, so callers can loop over getAllPhaseStats without a
        // null check.
        this.allPhaseStats = allPhaseStats != null ? allPhaseStats : new PhaseStat[0];
    }

    public PhaseStat[] getAllPhaseStats() {
        // Returns the internal array itself, so any change made through it shows up in this
        // result.
        return allPhaseStats;
    }
}
