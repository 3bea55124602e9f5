package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error regarding the connection while creating a session. */
public class AutEXCSesConnectionError extends AutEXCSessionException
{
/**
 * Same three constructor forms as the parent; handlers catching AutEXCSessionException also
 * receive this connection error.
 */
public AutEXCSesConnectionError(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSesConnectionError(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSesConnectionError(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
