/*
 * Declares the remote business operations for danger zones. Every method takes the caller's
 * AutCFGUserSession, and any of them may fail with SagaException or RemoteException. Instances
 * come from CmnBLGDangerZoneHome.create, which CmnDangerZoneUtils.getBLG wraps. Most operations
 * take a dedicated params object from the misc package and return a matching result object.
 */
package it.saga.library.common.dangerZone;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneNotifyParams;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneNotifyResult;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneDescriptorsParams;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneDescriptorsResult;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneStatusParams;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneStatusResult;
import it.saga.library.common.dangerZone.misc.CmnSetDangerZoneStatusParams;
import it.saga.library.common.dangerZone.misc.CmnSetDangerZoneStatusResult;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public interface CmnBLGDangerZone extends CdtBLGPkBaseClass
{

	public CmnGetDangerZoneDescriptorsResult getDangerZoneDescriptors(AutCFGUserSession session, CmnGetDangerZoneDescriptorsParams params) 
		throws SagaException,RemoteException;
	public CmnGetDangerZoneStatusResult getDangerZoneStatus(AutCFGUserSession session, CmnGetDangerZoneStatusParams params) 
		throws SagaException,RemoteException;
	/**
	 * Unlike the other operations, this one takes no params object and returns a plain array of
	 * application descriptors.
	 */
	public CmnDACAppDescriptor[] getDangerZoneSupportingDACAppDescriptors(AutCFGUserSession session) 
		throws SagaException,RemoteException;
	public CmnSetDangerZoneStatusResult setDangerZoneStatus(AutCFGUserSession session, CmnSetDangerZoneStatusParams params) 
		throws SagaException,RemoteException;
	public CmnDangerZoneNotifyResult dangerZoneNotify(AutCFGUserSession session, CmnDangerZoneNotifyParams params) 
		throws SagaException,RemoteException;
	/**
	 * Shares its parameter and result types with dangerZoneNotify, so callers choose between the
	 * two by method name alone.
	 */
	public CmnDangerZoneNotifyResult dangerZoneNotifyNewTransaction(AutCFGUserSession session, CmnDangerZoneNotifyParams params) 
		throws SagaException,RemoteException; 
}
