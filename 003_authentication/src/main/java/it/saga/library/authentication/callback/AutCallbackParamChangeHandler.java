/*
 * Handles parameter-change callbacks: any other message type is ignored. For an
 * AutCallbackParamChange, it logs the message and calls AutCFGClientSession.clearCache once for
 * each set flag, passing the message's prefix and key.
 */
package it.saga.library.authentication.callback;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.log.AutLogParameters;
import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;

/**
 * Handler di parametri. Alla ricezione di un messaggio di cambio parametro resetta le cache dei parametri 
 * del client sugli scope indicati dal messaggio.
 */
public class AutCallbackParamChangeHandler implements CbkCallbackHandlerAdapter {

	private static AutLogParameters paramsLog = new AutLogParameters(AutCallbackParamChangeHandler.class);
	
	public void callback(CbkCallbackMessageAdapter msg) {
		if (!(msg instanceof AutCallbackParamChange))
			return;
		AutCallbackParamChange paramChange = (AutCallbackParamChange) msg;
		if (paramsLog.isFinestEnabled())
			paramsLog.finest(paramChange.toString());
		// The first argument is the flag's position in the message order: client 0, user session
		// 1, user 2, global session 3, global 4. When several flags are set, clearCache is called
		// several times, in this order.
		if (paramChange.isClientReset())
			AutCFGClientSession.clearCache(
					0, 
					paramChange.getAppPrefix(),
					paramChange.getParamKey()
				);
		if (paramChange.isUserSessionReset())
			AutCFGClientSession.clearCache(
					1, 
					paramChange.getAppPrefix(),
					paramChange.getParamKey()
				);
		if (paramChange.isUserReset())
			AutCFGClientSession.clearCache(
					2, 
					paramChange.getAppPrefix(),
					paramChange.getParamKey()
				);
		if (paramChange.isGlobalSessionReset())
			AutCFGClientSession.clearCache(
					3, 
					paramChange.getAppPrefix(),
					paramChange.getParamKey()
				);
		if (paramChange.isGlobalReset())
			AutCFGClientSession.clearCache(
					4, 
					paramChange.getAppPrefix(),
					paramChange.getParamKey()
				);
	}
	
}
