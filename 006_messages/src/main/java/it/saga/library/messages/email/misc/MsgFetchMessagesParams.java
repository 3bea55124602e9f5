/*
 * Describes one message-fetch request: the account, whether feedback is interactive or scheduled,
 * and when fetched messages are removed from the server. FeedbackMode and DeletionRule are value
 * types with shared instances. Their equals compares the int value, and their valueOf maps unknown
 * ints to the default. Every constructor and setter routes through the same null defaults,
 * INTERACTIVE and NEVER. toJSONObject and fromJSONObject carry the state across, including a
 * lazily created owner GUID.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.common.CmnGUID;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.io.Serializable;

public class MsgFetchMessagesParams
	implements
		Serializable
{
	
	/* --- Classi annidate --- */
	
	public static class FeedbackMode
		implements
			Serializable
	{
		
		/* --- Costanti --- */
		
		private static final int I_INTERACTIVE = 0;
		private static final int I_SCHEDULED = 1;
		
		public static FeedbackMode INTERACTIVE = new FeedbackMode(I_INTERACTIVE);
		public static FeedbackMode SCHEDULED = new FeedbackMode(I_SCHEDULED);
		
		
		/* --- Attributi privati --- */
		
		private int value;
		
		
		/* --- Costruttori --- */
		
		private FeedbackMode(int aValue)
		{
			super();
			value = aValue;
		}
		
		
		/* --- Metodi pubblici --- */
		
		public boolean isInteractive()
		{
			return (value == I_INTERACTIVE);
		}
		
		
		public boolean isScheduled()
		{
			return (value == I_SCHEDULED);
		}
		
		
		public boolean equals(Object aValue)
		{
			if (aValue == null) return false;
			if (aValue == this) return true;
			if (!(aValue instanceof FeedbackMode)) return false;
			
			return ((FeedbackMode)aValue).value == value;
		}
		
		
		/**
		 * @return the value
		 */
		public int getValue()
		{
			return value;
		}
		
		
		/* --- Metodi statici pubblici --- */
		
		public static FeedbackMode valueOf(int aValue)
		{
			// Any value other than 1, including negative ones, maps to INTERACTIVE.
			switch (aValue)
			{
				case I_SCHEDULED: return SCHEDULED;
				default:          return INTERACTIVE;
			}
		}
		
	}
	
	
	public static class DeletionRule
		implements
			Serializable
	{
		
		/* --- Costanti --- */
		
		private static final int I_NEVER = 0;
		private static final int I_ENQUEUE = 1;
		private static final int I_IMMEDIATE = 2;
		
		public static DeletionRule NEVER = new DeletionRule(I_NEVER);
		public static DeletionRule ENQUEUE = new DeletionRule(I_ENQUEUE);
		public static DeletionRule IMMEDIATE = new DeletionRule(I_IMMEDIATE);
		
		
		/* --- Attributi privati --- */
		
		private int value;
		
		
		/* --- Costruttori --- */
		
		private DeletionRule(int aValue)
		{
			super();
			value = aValue;
		}
		
		
		/* --- Metodi pubblici --- */
		
		public boolean isNever()
		{
			return (value == I_NEVER);
		}
		
		
		public boolean isEnqueue()
		{
			return (value == I_ENQUEUE);
		}
		
		
		public boolean isImmediate()
		{
			return (value == I_IMMEDIATE);
		}
		
		
		public boolean equals(Object aValue)
		{
			if (aValue == null) return false;
			if (aValue == this) return true;
			if (!(aValue instanceof DeletionRule)) return false;
			
			return ((DeletionRule)aValue).value == value;
		}
		
		
		/**
		 * @return the value
		 */
		public int getValue()
		{
			return value;
		}
		
		
		/* --- Metodi statici pubblici --- */
		
		public static DeletionRule valueOf(int aValue)
		{
			// Unknown values map to NEVER; for example valueOf(5) returns NEVER.
			switch (aValue)
			{
				case I_ENQUEUE:   return ENQUEUE;
				case I_IMMEDIATE: return IMMEDIATE;
				default:          return NEVER;
			}
		}
		
	}
	
	
	/* --- Attributi privati --- */
	
	private String ownerGUID;
	/**
	 * Null when no account was given; the constructors and setAccount keep only the account
	 * primary key, not the account object.
	 */
	private Long idAccount;
	private FeedbackMode feedbackMode;
	private DeletionRule deletionRule;
	
	
	/* --- Costruttori --- */
	
	private MsgFetchMessagesParams()
	{
		super();
		
		try
		{
		}
		finally
		{
		}
	}
	
	
	public MsgFetchMessagesParams(MsgDACEmailAccounts aAccount, boolean aDeleteMessagesFromServer)
	{
		this(aAccount, true, aDeleteMessagesFromServer);
	}
	
	
	public MsgFetchMessagesParams(MsgDACEmailAccounts aAccount, boolean aInteractive, boolean aDeleteMessagesFromServer)
	{
		// A boolean cannot express ENQUEUE, so true maps to IMMEDIATE and false maps to NEVER; use
		// a DeletionRule overload to get ENQUEUE.
		this(aAccount, aInteractive ? FeedbackMode.INTERACTIVE : FeedbackMode.SCHEDULED, aDeleteMessagesFromServer ? DeletionRule.IMMEDIATE : DeletionRule.NEVER);
	}
	
	
	public MsgFetchMessagesParams(MsgDACEmailAccounts aAccount)
	{
		this(aAccount, FeedbackMode.INTERACTIVE);
	}
	
	
	public MsgFetchMessagesParams(MsgDACEmailAccounts aAccount, FeedbackMode aFeedbackMode)
	{
		this();
		
		try
		{
			// The rule comes from the account's own settings. The two checks run in order, so when
			// both flags are set ENQUEUE overrides IMMEDIATE. A null account keeps NEVER.
			DeletionRule deletionRule = DeletionRule.NEVER;
			
			if (aAccount != null)
			{
				if (aAccount.isRemoveFromMailServerAfterDownloadImmediate()) deletionRule = DeletionRule.IMMEDIATE;
				if (aAccount.isRemoveFromMailServerAfterDownload()) deletionRule = DeletionRule.ENQUEUE;
			}
			
			initialize((aAccount != null) ? aAccount.getPkid() : null, aFeedbackMode, deletionRule);
		}
		finally
		{
		}
	}
	
	
	public MsgFetchMessagesParams(MsgDACEmailAccounts aAccount, DeletionRule aDeletionRule)
	{
		this(aAccount, FeedbackMode.INTERACTIVE, aDeletionRule);
	}
	
	
	public MsgFetchMessagesParams(MsgDACEmailAccounts aAccount, FeedbackMode aFeedbackMode, DeletionRule aDeletionRule)
	{
		this();
		
		try
		{
			initialize((aAccount != null) ? aAccount.getPkid() : null, aFeedbackMode, aDeletionRule);
		}
		finally
		{
		}
	}
	
	
	public MsgFetchMessagesParams(Long aIdAccount, FeedbackMode aFeedbackMode, DeletionRule aDeletionRule)
	{
		this();
		
		try
		{
			initialize(aIdAccount, aFeedbackMode, aDeletionRule);
		}
		finally
		{
		}
	}
	
	
	/**
	 * The single place that applies the defaults, so a null mode or rule never reaches the fields
	 * through a constructor.
	 */
	private void initialize(Long aIdAccount, FeedbackMode aFeedbackMode, DeletionRule aDeletionRules)
	{
		idAccount = aIdAccount;
		feedbackMode = (aFeedbackMode != null) ? aFeedbackMode : FeedbackMode.INTERACTIVE;
		deletionRule = (aDeletionRules != null) ? aDeletionRules : DeletionRule.NEVER;
	}
	
	
	/* --- Metodi pubblici --- */
	
	/**
	 * Identificativo univoco del fetch, generato alla prima richiesta.
	 */
	public String getOwnerGUID()
	{
		// Created on the first call and reused afterwards, so the id stays the same for the
		// lifetime of this instance.
		if (ownerGUID == null) ownerGUID = new CmnGUID().toString();
		return ownerGUID;
	}

	
	public Long getIdAccount()
	{
		return idAccount;
	}

	public MsgFetchMessagesParams setIdAccount(Long aIdAccount)
	{
		idAccount = aIdAccount;
		return this;
	}


	public MsgFetchMessagesParams setAccount(MsgDACEmailAccounts aAccount)
	{
		// A null account clears the id instead of failing.
		idAccount = (aAccount != null) ? aAccount.getPkid() : null;
		return this;
	}


	public boolean isInteractive()
	{
		// Uses equals, so a FeedbackMode rebuilt from JSON or by deserialization still counts as
		// interactive.
		return FeedbackMode.INTERACTIVE.equals(feedbackMode);
	}


	public MsgFetchMessagesParams setInteractive(boolean aInteractive)
	{
		return setFeedbackMode(aInteractive ? FeedbackMode.INTERACTIVE : FeedbackMode.SCHEDULED);
	}
	
	
	public FeedbackMode getFeedbackMode()
	{
		return feedbackMode;
	}
	
	
	public MsgFetchMessagesParams setFeedbackMode(FeedbackMode aFeedbackMode)
	{
		feedbackMode = (aFeedbackMode != null) ? aFeedbackMode : FeedbackMode.INTERACTIVE;
		return this;
	}
	
	
	public boolean isDeleteMessagesFromServer()
	{
		// Only IMMEDIATE returns true; ENQUEUE returns false here as well as NEVER.
		return DeletionRule.IMMEDIATE.equals(deletionRule);
	}

	public MsgFetchMessagesParams setDeleteMessagesFromServer(boolean aDeleteMessagesFromServer)
	{
		return setDeletionRule(aDeleteMessagesFromServer ? DeletionRule.IMMEDIATE : DeletionRule.NEVER);
	}

	
	public DeletionRule getDeletionRule()
	{
		return deletionRule;
	}
	
	
	public MsgFetchMessagesParams setDeletionRule(DeletionRule aDeletionRule)
	{
		deletionRule = (aDeletionRule != null) ? aDeletionRule : DeletionRule.NEVER;
		return this;
	}
	
	
	public JSONObject toJSONObject() throws SagaException
	{
		try
		{
			JSONObject result = new JSONObject();
			
			// Reads the field rather than calling getOwnerGUID. A GUID that was never requested is
			// not written, and the rebuilt object will generate a new one.
			if (ownerGUID != null) result.put("ownerGUID", ownerGUID);
			if (idAccount != null) result.put("idAccount", idAccount.longValue());
			if (feedbackMode != null) result.put("feedbackMode", feedbackMode.getValue());
			if (deletionRule != null) result.put("deletionRule", deletionRule.getValue());
			
			return result;
		}
		catch (JSONException exc)
		{
			throw new SagaException(exc);
		}
	}

	
	public static MsgFetchMessagesParams fromJSONObject(JSONObject aValue) throws SagaException
	{
		try
		{
			MsgFetchMessagesParams result = new MsgFetchMessagesParams();
			
			// A missing key leaves the id null, so getOwnerGUID creates a new one when first
			// requested.
			result.ownerGUID = (aValue.has("ownerGUID") ? aValue.optString("ownerGUID") : null);
			// The has check keeps an absent key as a null id rather than a number.
			result.idAccount = (aValue.has("idAccount")? Long.valueOf(aValue.getLong("idAccount")) : null);
			// Missing keys fall back to the same defaults as initialize; for example
			// {"idAccount":5} yields account 5, INTERACTIVE and NEVER.
			result.feedbackMode = FeedbackMode.valueOf(aValue.optInt("feedbackMode", FeedbackMode.I_INTERACTIVE));
			result.deletionRule = DeletionRule.valueOf(aValue.optInt("deletionRule", DeletionRule.I_NEVER));
			
			return result;
		}
		catch (JSONException exc)
		{
			throw new SagaException(exc);
		}
	}
	
}
