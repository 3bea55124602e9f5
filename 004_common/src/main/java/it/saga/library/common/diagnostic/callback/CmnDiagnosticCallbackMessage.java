/*
 * Callback message with no payload: serialize always returns the fixed text "refresh", and
 * deserialize ignores whatever string it receives.
 */
package it.saga.library.common.diagnostic.callback;

import it.saga.library.callback.CbkCallbackDefaultMessageAdapter;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class CmnDiagnosticCallbackMessage extends CbkCallbackDefaultMessageAdapter implements Serializable {

	public String serialize() throws SagaException {
		return "refresh";
	}

	public void deserialize(String inputString) throws SagaException {
	}

}
