/*
 * Serializable unit of correction work whose execute returns an int.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.messages.SagaException;

import java.io.Serializable;

public interface CmnCorrectionTask extends Serializable {
	public int execute() throws SagaException;	
	
}
