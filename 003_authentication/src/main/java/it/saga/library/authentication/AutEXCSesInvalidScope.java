package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/**This class represents an error while creating or destroying a session due to invalid scope of the session. */
public class AutEXCSesInvalidScope  extends AutEXCSessionException
{

/**
 * Same three constructor forms as the parent; a handler for AutEXCSessionException also receives
 * this scope error.
 */
public AutEXCSesInvalidScope(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSesInvalidScope(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSesInvalidScope(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}

}
