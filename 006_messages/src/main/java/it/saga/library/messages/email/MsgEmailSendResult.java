/*
 * Holds the outcome of a send: message ids as strings plus two arrays of numeric ids for send
 * records and message records. Arrays are stored and returned as given. Each single-value getter
 * returns the first element, or null when its array is null or empty. getSavedEmailIDs and
 * setSavedEmailIDs work on the send id array.
 */
package it.saga.library.messages.email;

import java.io.Serializable;

public class MsgEmailSendResult implements Serializable {

	private String[] messageIds = null;
  private Long[] emailSendIDs = null;
  private Long[] emailMessageIDs = null;

	/**
	 * A null id is stored as a null array rather than a one-element array holding null.
	 */
	public MsgEmailSendResult(String messageId) {
		this((messageId == null ? null : new String[]{messageId}));
	}

	public MsgEmailSendResult(String[] messageIds) {
		this.messageIds = messageIds;
	}

	public String getMessageId() {
		return (messageIds != null && messageIds.length > 0 ? messageIds[0] : null);
	}

	public String[] getMessageIds() {
		return messageIds;
	}

  public Long[] getSavedEmailIDs() {
    return getEmailSendIDs();
  }

  public MsgEmailSendResult setSavedEmailIDs(Long[] savedEmailIDs) {
    return setEmailSendIDs(savedEmailIDs);
  }

  public Long getEmailSendId() {
    return (emailSendIDs != null && emailSendIDs.length > 0 ? emailSendIDs[0] : null);
  }

  public Long[] getEmailSendIDs() {
    return emailSendIDs;
  }

  public MsgEmailSendResult setEmailSendIDs(Long[] emailSendIDs) {
    this.emailSendIDs = emailSendIDs;
    return this;
  }

  public Long getEmailMessageId() {
    return (emailMessageIDs != null && emailMessageIDs.length > 0 ? emailMessageIDs[0] : null);
  }

  public Long[] getEmailMessageIDs() {
    return emailMessageIDs;
  }

  public MsgEmailSendResult setEmailMessageIDs(Long[] emailMessageIDs) {
    this.emailMessageIDs = emailMessageIDs;
    return this;
  }

}
