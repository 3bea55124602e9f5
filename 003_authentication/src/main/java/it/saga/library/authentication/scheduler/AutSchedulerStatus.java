/*
 * Serializable snapshot of scheduler state: six flags about user enablement (including in
 * developer mode), engine enablement and running state, test database use and forced jobs, plus
 * the cluster node name. The constructor sets the six flags; the node name is set only through its
 * setter. Each field has a plain getter and setter with no checks linking the flags to one
 * another.
 */
package it.saga.library.authentication.scheduler;

import java.io.Serializable;

public class AutSchedulerStatus implements Serializable {
	private boolean schedulerUserEnabled;
	private boolean schedulerUserEnabledInDeveloperMode;
	private boolean schedulerEngineEnabled;
	private boolean schedulerEngineRunning;
	private boolean testDatabase;
	private boolean forcedJobs;
	/**
	 * Starts as an empty string, so getClusterNodeName returns "" rather than null until the
	 * setter is called; the setter stores whatever it is given, null included.
	 */
	private String clusterNodeName = "";

	/**
	 * Arguments are stored in the same order as the fields are declared; the cluster node name is
	 * not among them.
	 */
	public AutSchedulerStatus(boolean schedulerUserEnabled,
			boolean schedulerUserEnabledInDeveloperMode, boolean schedulerEngineEnabled,
			boolean schedulerEngineRunning, boolean testDatabase, boolean forcedJobs) {

		this.schedulerUserEnabled = schedulerUserEnabled;
		this.schedulerUserEnabledInDeveloperMode = schedulerUserEnabledInDeveloperMode;
		this.schedulerEngineEnabled = schedulerEngineEnabled;
		this.schedulerEngineRunning = schedulerEngineRunning;
		this.testDatabase = testDatabase;
		this.forcedJobs = forcedJobs;
	}

	public void setSchedulerUserEnabled(boolean schedulerUserEnabled) {
		this.schedulerUserEnabled = schedulerUserEnabled;
	}

	public boolean isSchedulerUserEnabled() {
		return schedulerUserEnabled;
	}

	public void setSchedulerUserEnabledInDeveloperMode(boolean schedulerUserEnabledInDeveloperMode) {
		this.schedulerUserEnabledInDeveloperMode = schedulerUserEnabledInDeveloperMode;
	}

	public boolean isSchedulerUserEnabledInDeveloperMode() {
		return schedulerUserEnabledInDeveloperMode;
	}

	public void setSchedulerEngineEnabled(boolean schedulerEngineEnabled) {
		this.schedulerEngineEnabled = schedulerEngineEnabled;
	}

	public boolean isSchedulerEngineEnabled() {
		return schedulerEngineEnabled;
	}

	public void setSchedulerEngineRunning(boolean schedulerEngineRunning) {
		this.schedulerEngineRunning = schedulerEngineRunning;
	}

	public boolean isSchedulerEngineRunning() {
		return schedulerEngineRunning;
	}

	public void setTestDatabase(boolean testDatabase) {
		this.testDatabase = testDatabase;
	}

	public boolean isTestDatabase() {
		return testDatabase;
	}

	public void setForcedJobs(boolean forcedJobs) {
		this.forcedJobs = forcedJobs;
	}

	public boolean isForcedJobs() {
		return forcedJobs;
	}

	public void setClusterNodeName(String clusterNodeName) {
		this.clusterNodeName = clusterNodeName;
	}

	public String getClusterNodeName() {
		return clusterNodeName;
	}

}
