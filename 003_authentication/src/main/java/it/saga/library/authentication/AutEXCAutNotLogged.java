/*
 * Subtype of AutEXCAuthenticationException that callers can catch separately; all constructors
 * delegate message and wrapped SagaException unchanged to the parent.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

public class AutEXCAutNotLogged extends AutEXCAuthenticationException
{
	public AutEXCAutNotLogged(MsgDACMessage message)
	{ super(message); }

	public AutEXCAutNotLogged(SagaException exc)
	{ super(exc); }

	public AutEXCAutNotLogged(SagaException exc, MsgDACMessage message)
	{ super(exc, message); }
}
