package it.saga.library.messages.misc;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgDACEmailFolders;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.io.Serializable;

/**
 * Parametri per il salvataggio di una email.
 */
public class MsgSaveEmailParams implements Serializable {

	private MsgDACEmail email = null;

	private Long idEmail = null;

	private Long sendSession = null;

	private boolean deleteAfterSend = true;

	private Long idReadUser = null;
	/**
	 * Tells an explicitly set null apart from a field that was never set.
	 */
	private boolean idReadUserSet = false;

	private MsgDACEmailFolders preferredEmailFolder = null;

	private MsgDACEmailAccounts preferredEmailAccount = null;

	private DocDACDocumenti elementoDocumentaleToLink = null;
	private ProDACProtocollo protocolloToLink = null;

	/**
	 * Nome della classe che si vuole invocare come callback.
	 */
	private String callbackClassName = null;

	/**
	 * Una stringa deliberatamente 'aperta' per i parametri aggiuntivi da passare
	 * nella callback.
	 */
	private String callbackCustomParams = null;

	
	
	/**
	 * Goes through setEmail so that the email's account also becomes the preferred account.
	 */
	public MsgSaveEmailParams(MsgDACEmail email) {
		setEmail(email);
	}

	public MsgDACEmail getEmail() {
		return email;
	}

	/**
	 * Se l'email ha un account, questo diventa anche l'account preferito.
	 */
	public MsgSaveEmailParams setEmail(MsgDACEmail value) {
		// The preferred account is overwritten only when the email carries an account; a null
		// email or account leaves any earlier choice untouched.
		email = value;
		if (email != null
				&& email.getEmailAccount() != null) {
			// Calling setPreferredEmailAccount afterwards overrides this default.
			setPreferredEmailAccount(email.getEmailAccount());
		}
		return this;
	}

	public Long getIdEmail() {
		return idEmail;
	}

	public MsgSaveEmailParams setIdEmail(Long value) {
		idEmail = value;
		return this;
	}


	
	// DELETE AFTER SEND
	
	/**
	 * @return il valore dell'opzione "Cancella dopo l'invio"
	 */
	public boolean isDeleteAfterSend() {
		return deleteAfterSend;
	}

	/**
	 * @param value
	 *            il valore da comunicare alla piattaforma per l'opzione
	 *            "Cancella dopo l'invio"
	 */
	public MsgSaveEmailParams setDeleteAfterSend(boolean value) {
		deleteAfterSend = value;
		return this;
	}

	
	// SEND SESSION
	
	/**
	 * Identifica una sessione di invio di una collezione di email.
	 */
	public Long getSendSession() {
		return sendSession;
	}

	public MsgSaveEmailParams setSendSession(Long value) {
		sendSession = value;
		return this;
	}

	
	// PREFERRED FOLDER

	/**
	 * @see MsgSaveEmailParams#setPreferredEmailFolder(MsgDACEmailFolders)
	 */
	public MsgDACEmailFolders getPreferredEmailFolder() {
		return preferredEmailFolder;
	}

	
	/**
	 * Specifica la preferenza del chiamante di salvare l'email
	 * nel folder indicato.
	 */
	public MsgSaveEmailParams setPreferredEmailFolder(MsgDACEmailFolders value) {
		preferredEmailFolder = value;
		return this;
	}

	
	// PREFERRED ACCOUNT
	
	/**
	 * @see MsgSaveEmailParams#setPreferredEmailAccount(MsgDACEmailAccounts)
	 */
	public MsgDACEmailAccounts getPreferredEmailAccount() {
		return preferredEmailAccount;
	}

	/**
	 * Specifica l'account preferito da usare per l'invio.
	 */
	public MsgSaveEmailParams setPreferredEmailAccount(MsgDACEmailAccounts value) {
		preferredEmailAccount = value;
		return this;
	}

	
	// DOCUMENTI E PROTOCOLLI DA COLLEGARE
	
	/**
	 * @return eventuale documento al quale collegare la mail
	 */
	public DocDACDocumenti getElementoDocumentaleToLink() {
		return elementoDocumentaleToLink;
	}

	public MsgSaveEmailParams setElementoDocumentaleToLink(DocDACDocumenti value) {
		elementoDocumentaleToLink = value;
		return this;
	}

	/**
	 * @see #setProtocolloToLink(ProDACProtocollo)
	 * 
	 * @return l'eventuale protocollo al quale collegare la mail
	 */
	public ProDACProtocollo getProtocolloToLink() {
		return protocolloToLink;
	}

	public MsgSaveEmailParams setProtocolloToLink(ProDACProtocollo value) {
		protocolloToLink = value;
		return this;
	}

	
	// LINK (Protocollazione)
	
	/**
	 * @return getElementoDocumentaleToLink() + getProtocolloToLink(),
	 *         oppure 'null' se entrambi non sono impostati
	 */
	public MsgDACEmailMessages.Protocollazione getProtocollazioneToLink() {
		// A new Protocollazione is built on every call, so changes to the returned object do not
		// reach these fields.
		return (elementoDocumentaleToLink == null && protocolloToLink == null
				? null
				: new MsgDACEmailMessages.Protocollazione(elementoDocumentaleToLink, protocolloToLink));  
	}

	/**
	 * Se passato 'null' setta sia l'elemento documentale che il protocollo ad 'null'
	 */
	public MsgSaveEmailParams setProtocollazioneToLink(MsgDACEmailMessages.Protocollazione value) {
		// Both fields are always replaced together, so a value carrying only one of them clears
		// the other.
		if (value == null) {
			elementoDocumentaleToLink = null;
			protocolloToLink = null;
		} else {
			elementoDocumentaleToLink = value.getElementoDocumentale();
			protocolloToLink = value.getProtocollo();
		}
		return this;
	}

	
	// READ_USER

	/**
	 * Utente al quale indicare la lettura della mail.
	 */
	public Long getIdReadUser() {
		return idReadUser;
	}
	/**
	 * Sets only the user; the "set" flag keeps its earlier value.
	 */
	public MsgSaveEmailParams setIdReadUser(Long idReadUser) {
		this.idReadUser = idReadUser;
		return this;
	}
	/**
	 * Imposta l'utente al quale indicare la lettura della mail
	 * e il flag {@link #isIdReadUserSet()}.
	 */
	public MsgSaveEmailParams setIdReadUser(Long idReadUser, boolean idReadUserSet) {
		// The second argument becomes the flag returned by isIdReadUserSet, whatever the user
		// value is.
		this.idReadUser = idReadUser;
		this.idReadUserSet = idReadUserSet;
		return this;
	}
	/**
	 * Indica se l'idReadUser è da considerare impostato, anche quando è nullo.
	 */
	public boolean isIdReadUserSet() {
		return idReadUserSet;
	}
	/**
	 * @see #isIdReadUserSet()
	 */
	public MsgSaveEmailParams setIdReadUserSet(boolean idReadUserSet) {
		this.idReadUserSet = idReadUserSet;
		return this;
	}

	
	// callbackClassName
	public String getCallbackClassName() {
		return callbackClassName;
	}
	
	/**
	 * @see #getCallbackClassName()
	 */
	public MsgSaveEmailParams setCallbackClassName(String callbackClassName) {
		this.callbackClassName = callbackClassName;
		return this;
	}

	
	// callbackCustomParams
	/** @see #setCallbackCustomParams(String) */
	public String getCallbackCustomParams() {
		return callbackCustomParams;
	}
	
	/**
	 * Una stringa dove impostare i parametri (custom) scelti dal proprio messaggio
	 * per passare dati fra fase di invio e fase di callback.
	 */
	public MsgSaveEmailParams setCallbackCustomParams(String callbackCustomParams) {
		this.callbackCustomParams = callbackCustomParams;
		return this;
	}

}
