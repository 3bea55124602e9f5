package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the session object. */
public class AutEXCSesUnknownError  extends AutEXCSessionException
{
/**
 * Same three constructor forms as the parent; catching AutEXCSessionException also catches this
 * error.
 */
public AutEXCSesUnknownError(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSesUnknownError(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSesUnknownError(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
