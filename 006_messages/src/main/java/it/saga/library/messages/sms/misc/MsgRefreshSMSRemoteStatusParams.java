/*
 * Serializable request for a remote status refresh, which selects SMS either by account name plus
 * filter or by an explicit array of messages. Each constructor fills only its own fields and
 * leaves the others null, though the chained setters can fill the rest.
 */
package it.saga.library.messages.sms.misc;

import it.saga.library.messages.sms.dacs.MsgDACSMS;

import java.io.Serializable;
import java.util.Date;

public class MsgRefreshSMSRemoteStatusParams implements Serializable {
  /**
   * Filters on remote status and on a sent-date range, and both dates start out null.
   */
  public static class AccountFilter implements Serializable {
    private MsgDACSMS.RemoteStatus remoteStatus;
    private Date sentDateIni;
    private Date sentDateFin;
    public AccountFilter() {
      // The default status is PENDING, so a fresh filter selects pending messages unless it is
      // changed.
      remoteStatus=MsgDACSMS.RemoteStatus.PENDING;
    }
    public MsgDACSMS.RemoteStatus getRemoteStatus() {
      return remoteStatus;
    }
    /**
     * Returns this so calls chain, e.g. new AccountFilter().setSentDateIni(a).setSentDateFin(b).
     */
    public AccountFilter setRemoteStatus(MsgDACSMS.RemoteStatus remoteStatus) {
      this.remoteStatus = remoteStatus;
      return this;
    }
    public Date getSentDateIni() {
      return sentDateIni;
    }
    public AccountFilter setSentDateIni(Date sentDateIni) {
      this.sentDateIni = sentDateIni;
      return this;
    }
    public Date getSentDateFin() {
      return sentDateFin;
    }
    public AccountFilter setSentDateFin(Date sentDateFin) {
      this.sentDateFin = sentDateFin;
      return this;
    }
  }
  private String accountName;
  private AccountFilter accountFilter;
  private MsgDACSMS[] messages;
  public MsgRefreshSMSRemoteStatusParams(String accountName, AccountFilter accountFilter) {
    this.accountName=accountName;
    this.accountFilter=accountFilter;
  }
  /**
   * accountName and accountFilter stay null with this constructor.
   */
  public MsgRefreshSMSRemoteStatusParams(MsgDACSMS[] messages) {
    this.messages=messages;
  }
  public String getAccountName() {
    return accountName;
  }
  public MsgRefreshSMSRemoteStatusParams setAccountName(String accountName) {
    this.accountName = accountName;
    return this;
  }
  public AccountFilter getAccountFilter() {
    return accountFilter;
  }
  public MsgRefreshSMSRemoteStatusParams setAccountFilter(AccountFilter accountFilter) {
    this.accountFilter = accountFilter;
    return this;
  }
  public MsgDACSMS[] getMessages() {
    return messages;
  }
  public MsgRefreshSMSRemoteStatusParams setMessages(MsgDACSMS[] messages) {
    this.messages = messages;
    return this;
  }
}
