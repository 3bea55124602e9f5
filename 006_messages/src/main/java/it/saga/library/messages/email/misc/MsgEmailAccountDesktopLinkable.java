/*
 * Exposes an email account as a desktop link. createLink writes the account primary key and a Mode
 * value into a JSON string stored in the link. activateLink parses that string back and rebuilds
 * the list of accounts the current user may read from, send from, or both. It then opens an email
 * client form on the matching account, or returns an error message keyed by the mode. Mode is a
 * small serializable value type with three shared instances. getStatus reports the link as on
 * without checking anything.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.messages.email.MsgFRMEmailClient;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLink;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class MsgEmailAccountDesktopLinkable
	implements
		WkfDesktopLinkable
{
	
	/* --- Classi annidate --- */
	
	public static class Mode
		implements
			Serializable
	{
		
		/* --- Costanti --- */
		
		private static final int I_ANY = 0;
		private static final int I_READ = 1;
		private static final int I_SEND = 2;
		
		/**
		 * Shared instances; equals compares the int value, so copies made by deserialization still
		 * compare equal to these constants.
		 */
		public static final Mode ANY = new Mode(I_ANY);
		public static final Mode READ = new Mode(I_READ);
		public static final Mode SEND = new Mode(I_SEND);
		
		
		/* --- Attributi privati --- */
		
		private int value;
		
		
		/* --- Costruttori --- */
		
		private Mode(int aValue)
		{
			super();
			value = aValue;
		}
		
		
		/* --- Metodi pubblici --- */
		
		public boolean isAny()
		{
			return (value == I_ANY);
		}
		
		
		public boolean isRead()
		{
			return (value == I_READ);
		}
		
		
		public boolean isSend()
		{
			return (value == I_SEND);
		}
		
		
		public boolean equals(Object aValue)
		{
			if (aValue == null) return false;
			if (aValue == this) return true;
			if (!(aValue instanceof Mode)) return false;
			
			return ((Mode)aValue).value == value;
		}
		
		
		/**
		 * @return the value
		 */
		public int getValue()
		{
			return value;
		}
		
		
		/* --- Metodi statici pubblici --- */
		
		public static Mode valueOf(int aValue)
		{
			switch (aValue)
			{
				case I_READ: return READ;
				case I_SEND: return SEND;
				default:     return ANY;
			}
		}
		
	}
	
	
	/* --- Attributi privati --- */
	
	private MsgDACEmailAccounts accountEmail;
	/**
	 * createLink dereferences both this field and accountEmail, so both must be set; the
	 * no-argument constructor leaves them null.
	 */
	private Mode mode;
	
	
	/* --- Costruttori --- */
	
	public MsgEmailAccountDesktopLinkable()
	{
		super();
	}
	
	
	public MsgEmailAccountDesktopLinkable(MsgDACEmailAccounts aAccountEmail, Mode aMode)
	{
		this();
		
		try
		{
			accountEmail = aAccountEmail;
			mode = aMode;
		}
		finally
		{
		}
	}
	
	
	/* --- WkfDesktopLinkable overrides --- */
	
	@Override
	public WkfDesktopLinkable.GetStatusResult getStatus(WkfDesktopLinkable.GetStatusParams aParams) throws SagaException
	{
		return new WkfDesktopLinkable.GetStatusResult(WkfDesktopLinkable.Status.ON);
	}
	
	
	@Override
	public WkfDesktopLinkable.CreateLinkResult createLink(WkfDesktopLinkable.CreateLinkParams aParams) throws SagaException
	{
		try
		{
			JSONObject linkData = new JSONObject();
			
			// These key names must match the ones activateLink reads, where a missing key is
			// treated as -1.
			linkData.put("id_account", accountEmail.getPkid().longValue());
			linkData.put("mode", mode.getValue());
			
			// The link label is the account description, and the icon depends on whether the
			// account type is PEC.
			return new WkfDesktopLinkable.CreateLinkResult(new WkfDesktopLink(MsgEmailAccountDesktopLinkable.class, linkData.toString(), accountEmail.getDes(), accountEmail.getAccountType().isPEC() ? WkfIndexedIcons.mail2Certificate : WkfIndexedIcons.mail2));
		}
		catch (JSONException exc)
		{
			// JSON errors are wrapped so that callers only handle SagaException.
			throw new SagaException(exc);
		}
	}
	
	
	@Override
	public WkfDesktopLinkable.ActivateLinkResult activateLink(WkfDesktopLinkable.ActivateLinkParams aParams) throws SagaException
	{
		MsgDACMessage message;

		try
		{
			JSONObject linkData = new JSONObject(aParams.getLink().getLinkData());
			
			// Missing keys default to -1, so the check below rejects a link that lacks either
			// value.
			long idAccount = linkData.optLong("id_account", -1);
			int iMode = linkData.optInt("mode", -1);
			
			if ((idAccount < 0) || (iMode < 0))
			{
				message = new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgEmailAccountDesktopLinkable.class, "badLinkParameters");
				return new WkfDesktopLinkable.ActivateLinkResult(false, message.getMessageContainer());
			}
			
			// Any non-negative mode other than 1 or 2 becomes ANY, which gathers both incoming and
			// outgoing accounts.
			Mode mode = Mode.valueOf(iMode);
			ArrayList<MsgDACEmailAccounts> accountsList = new ArrayList<MsgDACEmailAccounts>();
			
			// For ANY both lists are added, so an account in both can appear twice; the loop below
			// returns on the first match.
			if (mode.isRead() || mode.isAny()) accountsList.addAll(Arrays.asList(MsgEmailUtils.getEmailAccountsEntrataUtenteCorrente()));
			if (mode.isSend() || mode.isAny()) accountsList.addAll(Arrays.asList(MsgEmailUtils.getEmailAccountsUscitaUtenteCorrente()));
			
			MsgDACEmailAccounts[] accounts = accountsList.toArray(new MsgDACEmailAccounts[accountsList.size()]);
			if (accounts != null)
				for (int c = 0; c < accounts.length; c++)
					if (accounts[c].getPkid().longValue() == idAccount)
					{
						// Opens the client on the account found among the user's current accounts,
						// not on the stored id. A link to an account the user can no longer reach
						// therefore falls through to the error below.
						aParams.getParentFrame().openForm(new MsgFRMEmailClient(accounts[c]));
						
						return new WkfDesktopLinkable.ActivateLinkResult(true);
					}
			
			// The error key follows the requested mode: READ gives noMoreReadAccess, SEND gives
			// noMoreSendAccess, and ANY gives noMoreAccess.
			message = new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgEmailAccountDesktopLinkable.class, mode.isRead() ? "noMoreReadAccess" : (mode.isSend() ? "noMoreSendAccess" : "noMoreAccess"));
			return new WkfDesktopLinkable.ActivateLinkResult(false, message.getMessageContainer());
		}
		catch (JSONException exc)
		{
			throw new SagaException(exc);
		}
	}
	
}
