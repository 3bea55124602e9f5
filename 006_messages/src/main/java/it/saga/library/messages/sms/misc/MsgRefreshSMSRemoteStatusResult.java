/*
 * Serializable, immutable result holding the counts of sent, pending and error messages, plus a
 * refresh-needed flag; all four values are fixed in the constructor.
 */
package it.saga.library.messages.sms.misc;

import java.io.Serializable;

public class MsgRefreshSMSRemoteStatusResult implements Serializable {
  private long sentCount;
  private long pendingCount;
  private long errorCount;
  private boolean refreshNeeded;
  public MsgRefreshSMSRemoteStatusResult(long sentCount, long pendingCount, long errorCount, boolean refreshNeeded) {
    this.sentCount = sentCount;
    this.pendingCount = pendingCount;
    this.errorCount = errorCount;
    this.refreshNeeded = refreshNeeded;
  }
  public long getSentCount() {
    return sentCount;
  }
  public long getPendingCount() {
    return pendingCount;
  }
  public long getErrorCount() {
    return errorCount;
  }
  /**
   * Sums the three counts on each call: for example, 3 sent, 1 pending and 2 errors give 6.
   */
  public long getTotal() {
    return sentCount+pendingCount+errorCount;
  }
  public boolean isRefreshNeeded() {
    return refreshNeeded;
  }
}
