/*
 * Hands out a new CmnBLGDangerZone bean on each getBLG call. The home is looked up once and kept
 * in a static field for later calls. The lookup uses the client session's naming context when
 * running as a client and a fresh InitialContext otherwise. Naming, create and remote failures are
 * all rethrown wrapped in SagaException.
 */
package it.saga.library.common.dangerZone;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class CmnDangerZoneUtils
{
	private static final Log log=Log.getLog(CmnDangerZoneUtils.class);
	private static CmnBLGDangerZoneHome blgHome=null;
	public  static CmnBLGDangerZone getBLG () throws SagaException
	{
		try
		{
			if (log.isDebugEnabled())
				log.debug("getting DANGERZONE BLG");
			if (blgHome==null)
			{
				if (log.isDebugEnabled())
					log.debug("getting DANGERZONE BLG HOME"); 
				if (AutCFGClientSession.isClient())
					blgHome=(CmnBLGDangerZoneHome) AutCFGClientSession.getContext().lookup(CmnUtils.getLookupName(CmnBLGDangerZone.class)); 
				else
					blgHome=(CmnBLGDangerZoneHome) new InitialContext().lookup(CmnUtils.getLookupName(CmnBLGDangerZone.class));		
			}
			// create runs on every call, so each caller gets its own bean from the cached home.
			return blgHome.create();
		}
		catch (NamingException exc)
		{
			throw new SagaException(exc);			
		}
		catch (CreateException exc)
		{
			throw new SagaException(exc);			
		}
		catch (RemoteException exc)
		{
			throw new SagaException(exc);			
		}
	}
}
