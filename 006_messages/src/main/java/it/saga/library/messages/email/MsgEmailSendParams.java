/*
 * Collects the parameters for one email send: a list of EmailInfo entries plus send options such
 * as async mode, send session, preferred account and deletion after send. Each entry names an
 * email either by a MsgDACEmail object or by a numeric id, and its proxyID flag picks which of two
 * id fields holds that id. The outer setters replace the whole list and skip null items, while
 * addEmail appends. getEmails and getIdEmails rebuild arrays on each call by filtering the
 * entries. Every setter returns this so calls can be chained.
 */
package it.saga.library.messages.email;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class MsgEmailSendParams implements Serializable {

	/**
	 * One email to send, given by object or by id, with an optional document or protocol to link
	 * and callback data; the shown setters leave at most one of idEmailSend and idEmailMessage
	 * non-null, the one chosen by proxyID.
	 */
	public static class EmailInfo implements Serializable {

		private MsgDACEmail email;
		private Long idEmailSend;
		private Long idEmailMessage;
		/**
		 * True means the id lives in idEmailSend, false means idEmailMessage; it defaults to
		 * false, but the single-id constructor sets it to true.
		 */
		private boolean proxyID;
		private DocDACDocumenti elementoDocumentaleToLink;
		private ProDACProtocollo protocolloToLink;
		private String callbackClassName;
		private String callbackCustomParams;

		public EmailInfo() {
		}

		public EmailInfo(MsgDACEmail email) {
			this.email = email;
		}

		/**
		 * An id given without a kind is taken as a send id, so new EmailInfo(5L) leaves
		 * getIdEmailSend() at 5 and getIdEmailMessage() at null.
		 */
		public EmailInfo(Long idEmail) {
			this(idEmail, true);
		}
		
		public EmailInfo(Long idEmail, boolean proxyID) {
			if (proxyID) {
				idEmailSend = idEmail;
			} else {
				idEmailMessage = idEmail;
			}
			this.proxyID = proxyID;
		}

		public MsgDACEmail getEmail() {
			return email;
		}

		public EmailInfo setEmail(MsgDACEmail email) {
			this.email = email;
			return this;
		}

		public Long getIdEmail() {
			// Reads only the field picked by proxyID, so the id stored in the other field is not
			// seen here.
			return (proxyID ? idEmailSend : idEmailMessage);
		}

		/**
		 * Writes into the field of the current kind without changing the kind; use setIdEmailSend
		 * or setIdEmailMessage to change both at once.
		 */
		public EmailInfo setIdEmail(Long idEmail) {
			if (proxyID) {
				idEmailSend = idEmail;
			} else {
				idEmailMessage = idEmail;
			}
			return this;
		}

		public boolean isProxyID() {
			return proxyID;
		}

		// Switching the id kind moves the current id to the other field
		public EmailInfo setProxyID(boolean proxyID) {
			// This early return is required: without it, setting the same kind again would copy
			// the id to the other field and null it, so getIdEmail would then return null.
			if (this.proxyID == proxyID) return this;
			if (this.proxyID) {
				idEmailMessage = idEmailSend;
				idEmailSend = null;
			} else {
				idEmailSend = idEmailMessage;
				idEmailMessage = null;
			}
			this.proxyID = proxyID;
			return this;
		}

		public Long getIdEmailSend() {
			return idEmailSend;
		}

		/**
		 * Also sets the kind to send and clears the message id, so a later getIdEmail returns this
		 * value.
		 */
		public EmailInfo setIdEmailSend(Long idEmailSend) {
			this.idEmailSend = idEmailSend;
			this.idEmailMessage = null;
			this.proxyID = true;
			return this;
		}

		public Long getIdEmailMessage() {
			return idEmailMessage;
		}

		public EmailInfo setIdEmailMessage(Long idEmailMessage) {
			this.idEmailMessage = idEmailMessage;
			this.idEmailSend = null;
			this.proxyID = false;
			return this;
		}

		public DocDACDocumenti getElementoDocumentaleToLink() {
			return elementoDocumentaleToLink;
		}

		public EmailInfo setElementoDocumentaleToLink(DocDACDocumenti elementoDocumentaleToLink) {
			this.elementoDocumentaleToLink = elementoDocumentaleToLink;
			return this;
		}

		public ProDACProtocollo getProtocolloToLink() {
			return protocolloToLink;
		}

		public EmailInfo setProtocolloToLink(ProDACProtocollo protocolloToLink) {
			this.protocolloToLink = protocolloToLink;
			return this;
		}

		/**
		 * Builds a new Protocollazione on each call from the two link fields; it returns null only
		 * when both are null, and one set with the other null still gives an object.
		 */
		public MsgDACEmailMessages.Protocollazione getProtocollazioneToLink() {
			if (elementoDocumentaleToLink == null && protocolloToLink == null) return null;
			return new MsgDACEmailMessages.Protocollazione(elementoDocumentaleToLink, protocolloToLink);
		}

		/**
		 * A null value clears both link fields; otherwise both are replaced by the values the
		 * argument holds.
		 */
		public EmailInfo setProtocollazioneToLink(MsgDACEmailMessages.Protocollazione value) {
			if (value == null) {
				elementoDocumentaleToLink = null;
				protocolloToLink = null;
			} else {
				elementoDocumentaleToLink = value.getElementoDocumentale();
				protocolloToLink = value.getProtocollo();
			}
			return this;
		}

		public String getCallbackClassName() {
			return callbackClassName;
		}

		public EmailInfo setCallbackClassName(String callbackClassName) {
			this.callbackClassName = callbackClassName;
			return this;
		}

		public String getCallbackCustomParams() {
			return callbackCustomParams;
		}

		public EmailInfo setCallbackCustomPArams(String callbackCustomParams) {
			this.callbackCustomParams = callbackCustomParams;
			return this;
		}

		/**
		 * Checks only the object and the two ids; an entry that has just links or callback data
		 * still counts as empty and addEmail drops it.
		 */
		public boolean isEmpty() {
			return (email == null && idEmailSend == null && idEmailMessage == null);
		}

	}

	private MsgDACEmailAccounts preferredEmailAccount = null;
	private ArrayList<EmailInfo> emailsList = new ArrayList<EmailInfo>();
	private Long sendSession = null;
	private boolean asyncSend = false;
	private boolean asyncErrorMessage = false;
	private boolean asyncOkMessage = false;
	private boolean saveSyncEmail = true;
	private boolean lookForProxyIDs = true;
	/**
	 * Kept as Boolean so that null means no choice was made, distinct from an explicit true or
	 * false.
	 */
	private Boolean deleteAfterSend = null;
	private boolean consoleOpenEnabled = true;

	public MsgEmailSendParams(MsgDACEmail email) {
		// A null email becomes a null array, which setEmails turns into an empty list.
		this((email == null ? null : new MsgDACEmail[] { email }));
	}
	
	public MsgEmailSendParams(MsgDACEmail[] emails) {
		setEmails(emails);
	}

	public MsgEmailSendParams(EmailInfo info) {
		setEmails((info == null ? null : new EmailInfo[] { info }));
	}

	public MsgEmailSendParams(EmailInfo[] infos) {
		setEmails(infos);
	}

	/**
	 * Each id goes through EmailInfo(Long), so ids given here are always stored as send ids.
	 */
	public MsgEmailSendParams(Long idEmail) {
		this((idEmail == null ? null : new Long[] { idEmail }));
	}
	
	public MsgEmailSendParams(Long[] idEmails) {
		setIdEmails(idEmails);
	}

	public MsgDACEmail getEmail() {
		MsgDACEmail[] emails = getEmails();
		return (emails != null && emails.length > 0 ? emails[0] : null);
	}

	/**
	 * Entries built from ids have no object and are skipped, so params made from two ids return an
	 * empty array here.
	 */
	public MsgDACEmail[] getEmails() {
		ArrayList<MsgDACEmail> result = new ArrayList<MsgDACEmail>();
		for (Iterator<EmailInfo> itr = emailsList.iterator(); itr.hasNext(); ) {
			EmailInfo info = itr.next();
			if (info.getEmail() != null) result.add(info.getEmail());
		}
		return result.toArray(new MsgDACEmail[result.size()]);
	}

	public MsgEmailSendParams setEmail(MsgDACEmail email) {
		setEmails((email == null ? null : new MsgDACEmail[] { email }));
		return this;
	}

	/**
	 * Drops the old entries first; null items in the array are skipped, so {a, null, b} gives two
	 * entries.
	 */
	public MsgEmailSendParams setEmails(MsgDACEmail[] emails) {
		emailsList.clear();
		if (emails != null) {
			for (int c = 0; c < emails.length; c++) {
				if (emails[c] != null) emailsList.add(new EmailInfo(emails[c]));
			}
		}
		return this;
	}

	public Long getIdEmail() {
		Long[] idEmails = getIdEmails();
		return (idEmails != null && idEmails.length > 0 ? idEmails[0] : null);
	}

	/**
	 * Each entry gives its id of its own kind, so send ids and message ids can be mixed in one
	 * array with nothing to tell them apart.
	 */
	public Long[] getIdEmails() {
		ArrayList<Long> result = new ArrayList<Long>();
		for (Iterator<EmailInfo> itr = emailsList.iterator(); itr.hasNext(); ) {
			EmailInfo info = itr.next();
			if (info.getIdEmail() != null) result.add(info.getIdEmail());
		}
		return result.toArray(new Long[result.size()]);
	}

	public MsgEmailSendParams setIdEmail(Long idEmail) {
		setIdEmails((idEmail == null ? null : new Long[] { idEmail }));
		return this;
	}

	public MsgEmailSendParams setIdEmails(Long[] idEmails) {
		emailsList.clear();
		if (idEmails != null) {
			for (int c = 0; c < idEmails.length; c++) {
				if (idEmails[c] != null) emailsList.add(new EmailInfo(idEmails[c]));
			}
		}
		return this;
	}

	public MsgEmailSendParams addEmail(EmailInfo info) {
		// Null or empty entries are ignored so that every stored entry names an email.
		if (info != null && !info.isEmpty()) emailsList.add(info);
		return this;
	}

	public MsgEmailSendParams setEmails(EmailInfo[] infos) {
		emailsList.clear();
		if (infos != null) {
			for (int c = 0; c < infos.length; c++) {
				addEmail(infos[c]);
			}
		}
		return this;
	}

	/**
	 * The array is new, but its EmailInfo entries are the same instances as in the list, so
	 * changing one also changes these params.
	 */
	public EmailInfo[] getEmailInfos() {
		return emailsList.toArray(new EmailInfo[emailsList.size()]);
	}

	public boolean isAsyncSend() {
		return asyncSend;
	}

	public MsgEmailSendParams setAsyncSend(boolean asyncSend) {
		this.asyncSend = asyncSend;
		return this;
	}

	public boolean isAsyncErrorMessage() {
		return asyncErrorMessage;
	}

	public MsgEmailSendParams setAsyncErrorMessage(boolean asyncErrorMessage) {
		this.asyncErrorMessage = asyncErrorMessage;
		return this;
	}

	public boolean isAsyncOkMessage() {
		return asyncOkMessage;
	}

	public MsgEmailSendParams setAsyncOkMessage(boolean asyncOkMessage) {
		this.asyncOkMessage = asyncOkMessage;
		return this;
	}

	public boolean isSaveSyncEmail() {
		return saveSyncEmail;
	}

	public MsgEmailSendParams setSaveSyncEmail(boolean saveSyncEmail) {
		this.saveSyncEmail = saveSyncEmail;
		return this;
	}

	/**
	 * Returns null when neither setDeleteAfterSend overload has been called.
	 */
	public Boolean isDeleteAfterSend() {
		return deleteAfterSend;
	}

	public MsgEmailSendParams setDeleteAfterSend(boolean value) {
		this.deleteAfterSend = value;
		return this;
	}

	public MsgEmailSendParams setDeleteAfterSend(Boolean value) {
		this.deleteAfterSend = value;
		return this;
	}

	public Long getSendSession() {
		return sendSession;
	}

	public MsgEmailSendParams setSendSession(Long value) {
		this.sendSession = value;
		return this;
	}

	public MsgDACEmailAccounts getPreferredEmailAccount() {
		return preferredEmailAccount;
	}

	public MsgEmailSendParams setPreferredEmailAccount(MsgDACEmailAccounts value) {
		this.preferredEmailAccount = value;
		return this;
	}

	public boolean isLookForProxyIDs() {
		return lookForProxyIDs;
	}

	public MsgEmailSendParams setLookForProxyIDs(boolean lookForProxyIDs) {
		this.lookForProxyIDs = lookForProxyIDs;
		return this;
	}

	public boolean isConsoleOpenEnabled() {
		return consoleOpenEnabled;
	}

	public MsgEmailSendParams setConsoleOpenEnabled(boolean consoleOpenEnabled) {
		this.consoleOpenEnabled = consoleOpenEnabled;
		return this;
	}

}
