/*
 * Declares the remote operations of the event-log service. Every operation takes the caller's
 * AutCFGUserSession first and can fail with a RemoteException from the RMI transport or with a
 * SagaException. Three operations take a dedicated params object and return a matching result
 * object. The fourth takes only the session and returns an array of CmnDACAppDescriptor.
 */
package it.saga.library.common.eventLogger;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.eventLogger.misc.CmnCreateLogParams;
import it.saga.library.common.eventLogger.misc.CmnCreateLogResult;
import it.saga.library.common.eventLogger.misc.CmnGetEventLoggerContextsParams;
import it.saga.library.common.eventLogger.misc.CmnGetEventLoggerContextsResult;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceParams;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceResult;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public interface CmnBLGEventLogger extends CdtBLGPkBaseClass {


	
	CmnGetEventsDataSourceResult getEventsDataSource(AutCFGUserSession userSession, CmnGetEventsDataSourceParams params) throws RemoteException, SagaException;
	
	CmnGetEventLoggerContextsResult getEventLoggerContexts(AutCFGUserSession userSession, CmnGetEventLoggerContextsParams params) throws RemoteException, SagaException;

	
	/**
	 * Pairs with CmnCreateLogParams and CmnCreateLogResult despite its name.
	 */
	CmnCreateLogResult getNewLog(AutCFGUserSession userSession, CmnCreateLogParams params) throws RemoteException, SagaException;

	CmnDACAppDescriptor[] getEventLoggerSupportingDACAppDescriptors(AutCFGUserSession userSession) throws RemoteException, SagaException;


}
