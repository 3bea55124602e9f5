package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/**This class represents an error while creating a session due to invalid type of the session. */
public class AutEXCSesInvalidType  extends AutEXCSessionException
{
/**
 * Same three constructor forms as the parent; catching AutEXCSessionException also catches this
 * invalid-type error.
 */
public AutEXCSesInvalidType(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSesInvalidType(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSesInvalidType(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
