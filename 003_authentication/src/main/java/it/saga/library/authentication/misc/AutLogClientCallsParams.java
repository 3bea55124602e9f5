/*
 * Carries a batch of per-application client call statistics. Each ClientCallLog holds the total
 * time, a spread value, the maximum time, the call count, the bytes sent and received, and two
 * delays for the last call. The shorter ClientCallLog constructor delegates to the full one with
 * -1 for both delays. The outer object only carries the array of logs.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutLogClientCallsParams
implements Serializable {
	/* ClientCallLog */
	public static class ClientCallLog
	implements Serializable {
		/* Ctors. */
		public ClientCallLog(String appPrefix, long totalTimeMS, long STDVTimeMS,
												 long maxTimeMS, long callCount,
											 	 long clientSentBytes, long clientRecvBytes) {
			// Passing -1 for lastCallStartDelay and lastCallEndDelay separates logs built without
			// these values from logs that record a delay of zero.
			this(appPrefix, totalTimeMS,
					 STDVTimeMS, maxTimeMS, callCount,
				 	 clientSentBytes, clientRecvBytes,
					 -1, -1);
		}

		public ClientCallLog(String appPrefix, long totalTimeMS, long STDVTimeMS,
												 long maxTimeMS, long callCount,
											 	 long clientSentBytes, long clientRecvBytes,
												 long lastCallStartDelay, long lastCallEndDelay) {
			this.appPrefix = appPrefix;
			this.totalTimeMS = totalTimeMS;
			this.STDVTimeMS = STDVTimeMS;
			this.maxTimeMS = maxTimeMS;
			this.callCount = callCount;
			this.clientSentBytes = clientSentBytes;
			this.clientRecvBytes = clientRecvBytes;
			this.lastCallStartDelay = lastCallStartDelay;
			this.lastCallEndDelay = lastCallEndDelay;
		}


		/* Accessors */
		private String appPrefix;
		private long totalTimeMS;
		private long STDVTimeMS;
		private long maxTimeMS;
		private long callCount;
		private long clientSentBytes;
		private long clientRecvBytes;
		private long lastCallStartDelay;
		private long lastCallEndDelay;

		public String getAppPrefix() { return appPrefix; }

		public long getTotalTimeMS() { return totalTimeMS; }
		public long getSTDVTimeMS() { return STDVTimeMS; }
		public long getMaxTimeMS() { return maxTimeMS; }
		public long getCallCount() { return callCount; }
		public long getClientSentBytes() { return clientSentBytes; }
		public long getClientRecvBytes() { return clientRecvBytes; }
		public long getLastCallStartDelay() { return lastCallStartDelay; }
		public long getLastCallEndDelay() { return lastCallEndDelay; }

	}


	/* Ctors. */
	public AutLogClientCallsParams(ClientCallLog[] logs) {
		// Stores the caller's array as given; a null array is kept as null.
		this.logs = logs;
	}


	/* Accessors */
	private ClientCallLog[] logs;

	/**
	 * Returns the array passed to the constructor, not a copy.
	 */
	public ClientCallLog[] getLogs() { return logs; }
}
