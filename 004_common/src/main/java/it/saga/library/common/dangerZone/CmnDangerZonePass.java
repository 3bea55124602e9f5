/*
 * Represents one access decision for a danger zone: a plain grant, a revoke carrying a message, or
 * a time-limited override grant defined by a creation time and a span in milliseconds. Passes are
 * built only through the static factory methods. The description, tooltip and remaining-time
 * getters supply localized text for grid display. An override built with only a span carries
 * creationMs -1 until updateCreationTimeMs stamps it. While that value is negative, its
 * description uses the save texts and its remaining time counts from now.
 */
package it.saga.library.common.dangerZone;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfUtils;

import java.io.Serializable;
import java.util.Date;

public class CmnDangerZonePass implements Serializable,CtlGridMethodsProvider
{
	private static LocLocalizator loc=new LocLocalizator(CmnDangerZonePass.class);
	
	/**
	 * True for grants and override grants; false only for passes from newRevoke.
	 */
	private boolean grant;
	private String revokeMessage; 
	private boolean override;
	/**
	 * Changed only through setDeleted; for an override it switches the description to the revoked
	 * text.
	 */
	private boolean deleted;
	private long creationMs;
	private long timeSpanMs;
	
	public static CmnDangerZonePass newGrant()
	{
		return new CmnDangerZonePass(true,null);
	}
	public static CmnDangerZonePass newOverrideGrant(long timeSpanMs)
	{
		return new CmnDangerZonePass(-1,timeSpanMs);
	}
	public static CmnDangerZonePass newOverrideGrant(long creationtimeMs,long timeSpanMs)
	{
		return new CmnDangerZonePass(creationtimeMs,timeSpanMs);
	}
	public static CmnDangerZonePass newRevoke(String revokeMessage)
	{
		return new CmnDangerZonePass(false,revokeMessage);
	}
	private CmnDangerZonePass(boolean grant,String revokeMessage)
	{
		this.grant=grant;
		this.revokeMessage=revokeMessage;
	}
	private CmnDangerZonePass(long creationMs,long timeSpanMs)
	{
		this.grant=true;
		this.override=true;
		this.creationMs=creationMs;
		this.timeSpanMs=timeSpanMs;
	}
	public boolean isGrant()
	{
		return grant;
	}
	public boolean isRevoke()
	{
		return !grant;
	}
	public boolean isOverride()
	{
		return override;
	}
	public boolean isDeleted()
	{
		return deleted;
	}
	public CmnDangerZonePass setDeleted(boolean deleted)
	{
		this.deleted=deleted;
		return this;
	}
	/**
	 * Expired once creation plus span has been reached: a creation time of 1000 with a span of 500
	 * expires at now >= 1500.
	 */
	public boolean isExpired(long now)
	{
		return creationMs+timeSpanMs<=now;
	}
	
	public String getPassDescription()
	{
		if (isOverride())
		{
			// A negative creation time marks an override that is not yet stamped, so expiry is not
			// checked.
			if (creationMs < 0)
				return deleted ? loc.get("statusRevokedSave") : loc.get("statusGrantOverrideSave",new LocParameter("time",getRemainingSecsStringValue()));
			if (isExpired(System.currentTimeMillis()))
				return loc.get("statusExpired");
			return deleted ? loc.get("statusRevokedSave") : loc.get("statusGrantOverride",new LocParameter("time",getRemainingSecsStringValue()));
		}
		return isGrant() ? loc.get("statusGranted") : loc.get("statusRevoked"); 
	}
	public String getPassDescriptionTooltipValue()
	{
		return isGrant() ? null : revokeMessage;
	} 

	public Double getRemainingSecs()
	{
		try
		{
			if (!isOverride())
				return null;
			// An unstamped override counts from the current server time, so its remaining time
			// equals its full span.
			long reference=creationMs >=0 ? creationMs : CmnDateUtil.getServerCurrentTimeMillis_cached();   
			return new Double(WkfUtils.getDeltaSecs(CmnDateUtil.getServerCurrentDate_cached(),new Date(reference+timeSpanMs)));
		}
		catch (SagaException exc) 
		{
			// A failure while computing the delta is shown as zero seconds left.
			return new Double(0);
		}
	}
	public String getRemainingSecsStringValue()
	{
		if (!isOverride())
			return null;
		return WkfUtils.getDeltaString(getRemainingSecs(),"remaining","Timeout",0,0,WkfUtils.DELTATIME_TYPE_DESCRIPTION,0);
	}
	public String getRevokeMessage()
	{
		return revokeMessage;
	}
	public long getCreationMs()
	{
		return creationMs;
	}
	public long getTimeSpanMs()
	{
		return timeSpanMs;
	}
	public CmnDangerZonePass updateCreationTimeMs(long creationMs)
	{
		this.creationMs=creationMs;
		return this;
	}
}
