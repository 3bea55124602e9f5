/*
 * Mutable, serializable bundle of the email message, document and account used when linking a
 * message to a document, plus an optional lock status. The constructor sets the first three.
 * lockStatus starts null and changes only through its setter. Every setter returns this, so calls
 * can be chained.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

/**
 * Parametri per creazione link del messaggio email a un documento
 */

public class MsgEmailLinkParams implements Serializable
{
	
	/* --- Attributi privati --- */
	
	private MsgDACEmailMessages message;
	private DocDACDocumenti documento;
	private MsgDACEmailAccounts account;
	/**
	 * Boxed Boolean, so null means not set, which is distinct from true and false.
	 */
	private Boolean lockStatus;
	
	
	/* --- Costruttori --- */

	public MsgEmailLinkParams(MsgDACEmailMessages aMessage, DocDACDocumenti aDocumento, MsgDACEmailAccounts aAccount)
	{
		super();
		
		try
		{
			message = aMessage;
			documento = aDocumento;
			account = aAccount;
		}
		finally
		{
		}
	}


	/* --- Metodi pubblici --- */

	public MsgEmailLinkParams setMessage(MsgDACEmailMessages aMessage)
	{
		message = aMessage;
		return this;
	}


	public MsgDACEmailMessages getMessage()
	{
		return message;
	}


	public MsgEmailLinkParams setDocumento(DocDACDocumenti aDocumento)
	{
		documento = aDocumento;
		return this;
	}


	public DocDACDocumenti getDocumento()
	{
		return documento;
	}


	public MsgEmailLinkParams setAccount(MsgDACEmailAccounts aAccount)
	{
		account = aAccount;
		return this;
	}


	public MsgDACEmailAccounts getAccount()
	{
		return account;
	}


	public Boolean getLockStatus()
	{
		return lockStatus;
	}


	/**
	 * Accepts null, which restores the not-set state.
	 */
	public MsgEmailLinkParams setLockStatus(Boolean aLockStatus)
	{
		lockStatus = aLockStatus;
		return this;
	}
	
	
}
