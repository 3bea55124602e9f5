/*
 * Supplies a CmnFormulaContext on request; the call may throw SagaException.
 */
package it.saga.library.common.formula;

import it.saga.library.messages.SagaException;

public interface CmnFormulaProvider
{
	public CmnFormulaContext getFormulaInfo() throws SagaException;
}
