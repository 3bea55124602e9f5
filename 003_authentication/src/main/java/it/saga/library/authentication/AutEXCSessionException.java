/*
 * Base of the session exceptions; constructors forward cause and message to SagaException, and
 * wrap overloads turn a string, a message or a Throwable into one.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/** This class represents an error while performing operations in the session object. */
public class AutEXCSessionException  extends SagaException
{
public AutEXCSessionException(SagaException i_exc) {
	super(i_exc);
}

public AutEXCSessionException(MsgDACMessage i_msg) {
	super(i_msg);
}

public AutEXCSessionException(SagaException i_exc, MsgDACMessage i_msg) {
	super(i_exc, i_msg);
}

/**
 * The text becomes the message of a plain Exception, nested inside a SagaException.
 */
public static AutEXCSessionException wrap(String t){
		return new AutEXCSessionException(new SagaException(new Exception(t)));
}

public static AutEXCSessionException wrap(MsgDACMessage t){
	return new AutEXCSessionException(t);
}

/**
 * Returns t unchanged if it is any session exception subtype, so callers keep the specific class;
 * others gain a new SagaException layer.
 */
public static AutEXCSessionException wrap(Throwable t){
	if(t instanceof AutEXCSessionException)
		return (AutEXCSessionException)t;
	else{
		if(t instanceof SagaException)
			return new AutEXCSessionException((SagaException)t);
		else if(t instanceof Exception)
			return new AutEXCSessionException(new SagaException((Exception)t));
		else
			return new AutEXCSessionException(new SagaException(new Exception(t)));
	}
}
}
