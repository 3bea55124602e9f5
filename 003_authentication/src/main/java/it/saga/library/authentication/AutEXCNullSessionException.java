/*
 * Session exception for a null session, with a wrap helper that turns any Throwable into one.
 */
package it.saga.library.authentication;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

/**This class represents an error in a null session. */
public class AutEXCNullSessionException  extends AutEXCSessionException
{
public AutEXCNullSessionException(SagaException i_exc) {
	super(i_exc);
}

public AutEXCNullSessionException(MsgDACMessage i_msg) {
	super(i_msg);
}

/**
 * Returns t unchanged if it is already this type; a SagaException is wrapped directly, another
 * Exception inside a new SagaException, and an Error first inside an Exception.
 */
public static AutEXCNullSessionException wrap(Throwable t){
	if(t instanceof AutEXCNullSessionException)
		return (AutEXCNullSessionException)t;
	else{
		if(t instanceof SagaException)
			return new AutEXCNullSessionException((SagaException)t);
		else if(t instanceof Exception)
			return new AutEXCNullSessionException(new SagaException((Exception)t));
		else
			return new AutEXCNullSessionException(new SagaException(new Exception(t)));
	}
}
}
