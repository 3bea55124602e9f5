/*
 * Options for the email accounts form: an optional forced account type, and flags for showing and
 * validating the incoming and outgoing panels. TipoAccount wraps an account type code taken from
 * MsgDACEmailAccounts, with EMAIL and PEC as shared instances. Every setter returns this for
 * chaining.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailAccounts;

import java.io.Serializable;

public class MsgFRMEmailAccountsParams
	implements
		Serializable
{
	
	/* --- Classi annidate --- */
	
	public static class TipoAccount
		implements
			Serializable
	{
		
		/* --- Costanti --- */
		
		public static TipoAccount EMAIL = new TipoAccount(MsgDACEmailAccounts.TIPO_EMAIL);
		/**
		 * Each instance is built from a constant in MsgDACEmailAccounts, unboxed to int.
		 */
		public static TipoAccount PEC = new TipoAccount(MsgDACEmailAccounts.TIPO_PEC);
		
		
		/* --- Attributi privati --- */
		
		private int tipo;
		
		
		/* --- Costruttori --- */
		
		protected TipoAccount(int aTipo)
		{
			// The constructor is protected, so a subclass can build a TipoAccount with any other
			// code; for such a code both isEMail and isPEC return false.
			super();
			
			try
			{
				tipo = aTipo;
			}
			finally
			{
			}
		}
		
		
		/* --- Proprieta' pubbliche --- */
		
		public boolean isEMail()
		{
			// Compares the stored int with the unboxed constant, so equality depends on the code
			// value and not on which instance is used.
			return (tipo == MsgDACEmailAccounts.TIPO_EMAIL.intValue());
		}
		
		
		public boolean isPEC()
		{
			return (tipo == MsgDACEmailAccounts.TIPO_PEC.intValue());
		}
		
		
		public int getTipo()
		{
			return tipo;
		}
		
	}
	
	
	/* --- Attributi privati --- */
	
	private TipoAccount forceTipoAccount = null;
	/**
	 * Defaults: no forced type (the field above is null), both panels available, and neither panel
	 * validated.
	 */
	private boolean incomingPanelAvailable = true;
	private boolean outgoingPanelAvailable = true;
	private boolean validateIncoming = false; 
	private boolean validateOutgoing = false;
	
	
	/* --- Proprieta' pubbliche --- */
	
	public TipoAccount getForceTipoAccount()
	{
		return forceTipoAccount;
	}

	/**
	 * Passing null removes the forced type.
	 */
	public MsgFRMEmailAccountsParams setForceTipoAccount(TipoAccount aForceTipoAccount)
	{
		forceTipoAccount = aForceTipoAccount;
		return this;
	}
	
	
	public boolean isIncomingPanelAvailable()
	{
		return incomingPanelAvailable;
	}

	public MsgFRMEmailAccountsParams setIncomingPanelAvailable(boolean aIncomingPanelAvailable)
	{
		incomingPanelAvailable = aIncomingPanelAvailable;
		return this;
	}

	public boolean isOutgoingPanelAvailable()
	{
		return outgoingPanelAvailable;
	}

	public MsgFRMEmailAccountsParams setOutgoingPanelAvailable(boolean aOutgoingPanelAvailable)
	{
		outgoingPanelAvailable = aOutgoingPanelAvailable;
		return this;
	}

	public boolean isValidateIncoming()
	{
		return validateIncoming;
	}

	public MsgFRMEmailAccountsParams setValidateIncoming(boolean aValidateIncoming)
	{
		validateIncoming = aValidateIncoming;
		return this;
	}

	public boolean isValidateOutgoing()
	{
		return validateOutgoing;
	}

	public MsgFRMEmailAccountsParams setValidateOutgoing(boolean aValidateOutgoing)
	{
		validateOutgoing = aValidateOutgoing;
		return this;
	}
	
	
}
