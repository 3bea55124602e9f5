/*
 * Remote business interface for SMS work: sending a message, listing the SMS driver descriptors on
 * offer and refreshing the remote delivery status of messages already sent. Each call takes the
 * caller's user session and a parameter object and returns a result object. A call may fail with
 * SagaException or, being remote, with RemoteException.
 */
package it.saga.library.messages.sms;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.sms.misc.MsgGetSMSDriverDescriptorsParams;
import it.saga.library.messages.sms.misc.MsgGetSMSDriverDescriptorsResult;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusParams;
import it.saga.library.messages.sms.misc.MsgRefreshSMSRemoteStatusResult;
import it.saga.library.messages.sms.misc.MsgSendSMSParams;
import it.saga.library.messages.sms.misc.MsgSendSMSResult;

import java.rmi.RemoteException;

public interface MsgBLGSMS extends CdtBLGPkBaseClass {

	MsgSendSMSResult sendSMS(AutCFGUserSession userSession,
			MsgSendSMSParams sendSMSParams
	) throws SagaException, RemoteException;
	
	MsgGetSMSDriverDescriptorsResult getSMSDriverDescriptors(
			AutCFGUserSession userSession,
			MsgGetSMSDriverDescriptorsParams params
	) throws SagaException, RemoteException;
	
	/**
	 * The result of this call is what MsgSMSUtils.getCheckPendingSMSResultMessage reads, using its
	 * sent, pending and error counts.
	 */
	MsgRefreshSMSRemoteStatusResult refreshSMSRemoteStatus(AutCFGUserSession userSession,
			MsgRefreshSMSRemoteStatusParams params) throws SagaException, RemoteException;
	
}
