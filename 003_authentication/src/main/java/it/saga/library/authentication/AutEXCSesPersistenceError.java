/*
 * Session exception for saving or retrieving sessions; each constructor forwards its cause,
 * message, or both to AutEXCSessionException, so handlers catching that parent also catch this.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while saving/retrieving sessions.
*/
public class AutEXCSesPersistenceError  extends AutEXCSessionException
{
public AutEXCSesPersistenceError(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSesPersistenceError(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSesPersistenceError(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}
}
