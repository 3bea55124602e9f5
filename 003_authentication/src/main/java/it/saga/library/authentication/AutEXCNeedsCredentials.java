package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the authentication object. */
public class AutEXCNeedsCredentials  extends AutEXCAuthenticationException
{
/**
 * Mirrors the parent constructors; because it is an AutEXCAuthenticationException, broader
 * handlers catch it unless a narrower catch precedes them.
 */
public AutEXCNeedsCredentials(SagaException i_exc) {
	super(i_exc);
}

public AutEXCNeedsCredentials(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCNeedsCredentials(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
