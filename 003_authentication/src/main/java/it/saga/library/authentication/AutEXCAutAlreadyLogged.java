/*
 * Lets callers catch this authentication case as its own AutEXCAuthenticationException subtype;
 * each constructor forwards its message, wrapped exception or both unchanged to the parent.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

public class AutEXCAutAlreadyLogged extends AutEXCAuthenticationException
{
	public AutEXCAutAlreadyLogged(MsgDACMessage message)
	{ super(message); }

	public AutEXCAutAlreadyLogged(SagaException exc)
	{ super(exc); }

	public AutEXCAutAlreadyLogged(SagaException exc, MsgDACMessage message)
	{ super(exc, message); }
}
