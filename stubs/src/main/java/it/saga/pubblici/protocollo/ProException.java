// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.messages.SagaException;

/** An error of the protocol register, with its text. */
public class ProException extends SagaException {
    public ProException(String message) {
        super(new Exception(message));
    }
}
