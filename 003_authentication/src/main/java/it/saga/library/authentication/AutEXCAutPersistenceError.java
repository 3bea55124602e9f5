/*
 * Authentication exception for failures while saving or retrieving authentication data; each
 * constructor passes a cause SagaException, a MsgDACMessage, or both unchanged to
 * AutEXCAuthenticationException.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while saving/retrieving authentication data. */
public class AutEXCAutPersistenceError  extends AutEXCAuthenticationException
{
public AutEXCAutPersistenceError(SagaException i_exc) {
	super(i_exc);
}

public AutEXCAutPersistenceError(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCAutPersistenceError(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
