/*
 * Declares one way to obtain a single email account record.
 */
package it.saga.library.messages.email.interfaces;

import it.saga.library.messages.email.MsgDACEmailAccounts;

public interface MsgEmailAccountProviderInterface
{

	MsgDACEmailAccounts getEmailAccount();
	
}
