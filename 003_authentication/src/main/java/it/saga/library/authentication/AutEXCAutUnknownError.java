package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the authentication object. */
public class AutEXCAutUnknownError  extends AutEXCAuthenticationException
{
/**
 * Same three constructor forms as the parent, so any cause or message it accepts can be raised as
 * this type.
 */
public AutEXCAutUnknownError(SagaException i_exc) {
	super(i_exc);
}

public AutEXCAutUnknownError(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCAutUnknownError(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
