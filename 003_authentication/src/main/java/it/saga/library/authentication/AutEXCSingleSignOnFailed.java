package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the authentication object. */
public class AutEXCSingleSignOnFailed  extends AutEXCAuthenticationException
{
/**
 * Mirrors the parent's three constructors; because it extends AutEXCAuthenticationException,
 * catching that parent also catches this single sign-on failure.
 */
public AutEXCSingleSignOnFailed(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSingleSignOnFailed(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSingleSignOnFailed(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
