/*
 * Session exception for failures while initializing a session; the constructors hand a cause
 * SagaException, a MsgDACMessage, or both unchanged to AutEXCSessionException.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while initializing a session. */
public class AutEXCSesInitializationError extends AutEXCSessionException
{
public AutEXCSesInitializationError(SagaException i_exc) {
super(i_exc);
}

public AutEXCSesInitializationError(MsgDACMessage i_msg) {
super(i_msg);
}

public AutEXCSesInitializationError(SagaException i_exc, MsgDACMessage i_msg) {
super(i_exc, i_msg);
}
}
