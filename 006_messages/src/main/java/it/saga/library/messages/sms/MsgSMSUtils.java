/*
 * Static helpers for SMS work. getBLG looks up the SMS bean home through JNDI once, caches it and
 * returns a new bean on each call. getCheckPendingSMSResultMessage turns the counts from a
 * remote-status refresh into a localized message for the user.
 */
package it.saga.library.messages.sms;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusResult;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utilities for SMS messages
 *
 */
public class MsgSMSUtils {
	
	/**
	 * Set after the first successful lookup; a failed lookup leaves it null, so the next call
	 * tries the lookup again.
	 */
	private static MsgBLGSMSHome blgSMSHome = null;
	
	public static MsgBLGSMS getBLG() throws SagaException {
		try {
			if(blgSMSHome == null) {
				Context ctx = null;
				// Client mode takes the session's context and server mode a new InitialContext; if
				// both checks hold, the server context wins because it is assigned second, and if
				// neither holds ctx stays null and the call fails.
				if(AutCFGClientSession.isClient())
					ctx = AutCFGClientSession.getContext();			
				if(AutCFGClientSession.isServer()) 
					ctx = new InitialContext();
				if(ctx == null)
					throw new SagaException(new Exception(
							"Trying to lookup but not in client neither in server mode"));
				blgSMSHome = (MsgBLGSMSHome) ctx.lookup(
						CmnUtils.getLookupName(MsgBLGSMS.class));
			}
			// Each call returns a new bean from the cached home; naming, remote and create
			// failures are all rethrown wrapped in SagaException.
			return blgSMSHome.create();
		} catch (NamingException exc) {
			throw new SagaException(exc);
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		} catch (CreateException exc) {
			throw new SagaException(exc);
		}
	}
	
	/**
	 * Creates the message to display when a "checkPending" action is performed
	 */
	public static MsgDACMessage getCheckPendingSMSResultMessage(MsgRefreshSMSRemoteStatusResult ckResult) {
		// The message is an error if any send failed, otherwise information; total is the sum of
		// the three counts, so 5 sent, 2 pending and 1 error give total 8 with type error.
		return new MsgDACMessage(
				ckResult.getErrorCount() > 0L ? MsgDACMessage.TYPE_ERROR : MsgDACMessage.TYPE_INFORMATION,
				MsgSMSUtils.class, "checkPendingSMSResult",
				new LocParameter[] {
						new LocParameter("total", ckResult.getSentCount() + ckResult.getPendingCount() + ckResult.getErrorCount()),
						new LocParameter("sent", ckResult.getSentCount()),
						new LocParameter("pending", ckResult.getPendingCount()),
						new LocParameter("error", ckResult.getErrorCount())
				}
		);
	}
	
}
