/*
 * Own subtype of AutEXCAuthenticationException for selective catching; the three constructors hand
 * a message, a wrapped SagaException or both directly to the parent constructor.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

public class AutEXCAutInitializationError extends AutEXCAuthenticationException
{
	public AutEXCAutInitializationError(MsgDACMessage message)
	{ super(message); }

	public AutEXCAutInitializationError(SagaException exc)
	{ super(exc); }

	public AutEXCAutInitializationError(SagaException exc, MsgDACMessage message)
	{ super(exc, message); }
}
