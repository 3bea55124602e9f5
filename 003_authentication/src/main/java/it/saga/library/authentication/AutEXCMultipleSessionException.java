package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the authentication object. */
public class AutEXCMultipleSessionException  extends AutEXCAuthenticationException
{
/**
 * Same three constructor forms as its parent; callers catching AutEXCAuthenticationException also
 * receive this type unless they catch it first.
 */
public AutEXCMultipleSessionException(SagaException i_exc) {
	super(i_exc);
}

public AutEXCMultipleSessionException(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCMultipleSessionException(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
