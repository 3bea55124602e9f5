/*
 * Distinct AutEXCAuthenticationException subtype for separate handling; constructors forward the
 * given message, SagaException or both unchanged to the parent class.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

public class AutEXCAutInvalidLogon extends AutEXCAuthenticationException
{
	public AutEXCAutInvalidLogon(MsgDACMessage message)
	{ super(message); }

	public AutEXCAutInvalidLogon(SagaException exc)
	{ super(exc); }

	public AutEXCAutInvalidLogon(SagaException exc, MsgDACMessage message)
	{ super(exc, message); }
}
