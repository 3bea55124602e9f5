package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the authentication object. */
public class AutEXCAuthenticationException  extends SagaException
{

/**
 * Common parent for authentication errors; catching this type covers every subclass in this
 * package that extends it.
 */
public AutEXCAuthenticationException(SagaException i_exc) {
super(i_exc);
}

public AutEXCAuthenticationException(MsgDACMessage i_msg) {
super(i_msg);
}

public AutEXCAuthenticationException(SagaException i_exc, MsgDACMessage i_msg) {
super(i_exc, i_msg);
}

}
