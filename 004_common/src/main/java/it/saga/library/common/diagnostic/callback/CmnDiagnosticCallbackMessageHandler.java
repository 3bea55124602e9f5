/*
 * Handles callback messages. Only a CmnDiagnosticCallbackMessage triggers a progress-bar refresh
 * through CmnFRMDiagnostics; any other message type is ignored without error.
 */
package it.saga.library.common.diagnostic.callback;

import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.diagnostic.CmnFRMDiagnostics;
import it.saga.library.messages.SagaException;

public class CmnDiagnosticCallbackMessageHandler implements CbkCallbackHandlerAdapter {

	public void callback(CbkCallbackMessageAdapter msg) throws SagaException {
		if (msg instanceof CmnDiagnosticCallbackMessage)
			CmnFRMDiagnostics.refreshProgressBar();
	}

}
