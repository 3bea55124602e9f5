package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error that can occur during sessions. */
public class AutEXCSesInvalidSession  extends AutEXCSessionException
{
/**
 * Same three constructor forms as the parent; handlers for AutEXCSessionException also catch this
 * type.
 */
public AutEXCSesInvalidSession(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSesInvalidSession(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSesInvalidSession(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
