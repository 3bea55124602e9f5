package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the authentication object. */

public class AutEXCUseOSUserNameForLocalLogon  extends AutEXCAuthenticationException
{
/**
 * Mirrors the parent's three constructors; because it extends AutEXCAuthenticationException,
 * broader authentication handlers catch it unless a more specific catch comes first.
 */
public AutEXCUseOSUserNameForLocalLogon(SagaException i_exc) {
	super(i_exc);
}

public AutEXCUseOSUserNameForLocalLogon(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCUseOSUserNameForLocalLogon(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
