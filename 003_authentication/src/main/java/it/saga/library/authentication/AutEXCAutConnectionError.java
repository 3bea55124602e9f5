/*
 * Separate AutEXCAuthenticationException subtype so this failure can be caught on its own; every
 * constructor passes message and/or wrapped SagaException straight to the parent.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

public class AutEXCAutConnectionError extends AutEXCAuthenticationException
{
	public AutEXCAutConnectionError(MsgDACMessage message)
	{ super(message); }

	public AutEXCAutConnectionError(SagaException exc)
	{ super(exc); }

	public AutEXCAutConnectionError(SagaException exc, MsgDACMessage message)
	{ super(exc, message); }
}
