/*
 * Extends SagaException directly, so catching AutEXCAuthenticationException misses it; it takes
 * only a message.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

public class AutEXCConnectException extends SagaException
{
public AutEXCConnectException(MsgDACMessage msg)
{
	super(msg);
}
}
