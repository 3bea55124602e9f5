package it.saga.library.authentication.callback;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgDACMessage;

/**
 * Handler del callback di avvenuta uccisione della sessione.<br>
 * Questo handler serve a segnalare ad un client che la sessione di uno dei suoi utenti e' stata uccisa. Esegue lo shutdown 
 * del client.
 */
public class AutCallbackSessionKilledHandler implements CbkCallbackHandlerAdapter {

	public void callback(CbkCallbackMessageAdapter msg) {
		if (!(msg instanceof AutCallbackSessionKilled))
			return;
		AutCallbackSessionKilled killedSession = (AutCallbackSessionKilled) msg;
		// A null session id in the message throws a NullPointerException here. A message sent with
		// a null id arrives as "" and matches no session.
		if (killedSession.getSessionId().equals(AutCFGClientSession.getUserSession().getSessionName())) {
			String messageKey = "killedByUnknownMeans";
			// Motivations not listed here keep the unknown-means message.
			switch (killedSession.getMotivation()) {
				case AutCallbackSessionKilled.KILLED_BY_ADMINISTRATOR :
					messageKey = "killedByAdministrator";
					break;
				case AutCallbackSessionKilled.KILLED_BY_OTHER_SESSION :
					messageKey = "killedByOtherSession";
					break;
				case AutCallbackSessionKilled.KILLED_BY_SESSION_INACTIVITY :
					messageKey = "killedBySessionInactivity";
					break;
				case AutCallbackSessionKilled.KILLED_BY_SYSTEM :
					messageKey = "killedBySystem";
					break;
			}
			// Ora si spazza via tutto
			AutUtils.stopRemoteCalls();
			new MsgDACMessage(
					2, 
					AutCallbackSessionKilledHandler.class, 
					messageKey).show((BsfFRMBaseInternalFrame) null, new MsgACTOk());
			System.exit(0);
		}
	}
	
}
