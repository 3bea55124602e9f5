/*
 * Describes one danger zone by application prefix, zone name and description, together with how a
 * revoked access is handled and an optional revoke message. Setters return this so calls can be
 * chained. The four-argument constructor and setDenyType both replace a null revoke type with
 * LOGGED_CALLBACK.
 */
package it.saga.library.common.dangerZone;

import java.io.Serializable;

public class CmnDangerZoneDescriptor implements Serializable
{
	/**
	 * Revoke behaviours are held as bit flags, and each is* method tests one bit. For example,
	 * LOGGED_CALLBACK (6 = 2|4) answers true to isLogged and isCallback and false to isSilent and
	 * isException.
	 */
	public static class RevokeType implements Serializable
	{
		private static final int I_SILENT=1;
		private static final int I_LOGGED=2;
		private static final int I_CALLBACK=4;
		private static final int I_LOGGED_CALLBACK=6;
		private static final int I_EXCEPTION=8;

		public static final RevokeType SILENT=new RevokeType(I_SILENT);
		public static final RevokeType LOGGED=new RevokeType(I_LOGGED);
		public static final RevokeType CALLBACK=new RevokeType(I_CALLBACK);
		public static final RevokeType LOGGED_CALLBACK=new RevokeType(I_LOGGED_CALLBACK);
		public static final RevokeType EXCEPTION=new RevokeType(I_EXCEPTION);

		private int value;
		
		
		/**
		 * The constructor is private, so only the five constants above are created here;
		 * deserialization can still produce other instances with the same value.
		 */
		private RevokeType(int value)
		{
			this.value=value;
		}
		public boolean isSilent()
		{
			return (value & I_SILENT)==I_SILENT; 
		}
		public boolean isLogged()
		{
			return (value & I_LOGGED)==I_LOGGED; 
		}
		public boolean isCallback()
		{
			return (value & I_CALLBACK)==I_CALLBACK; 
		}
		public boolean isException()
		{
			return (value & I_EXCEPTION)==I_EXCEPTION; 
		}
		/**
		 * Compares the int value rather than identity, so deserialized copies stay equal to the
		 * constants.
		 */
		public boolean equals(Object o)
		{
			if (o==null)
				return false;
			if (o==this)
				return true;
			if (!(o instanceof RevokeType))
				return false;
			return ((RevokeType)o).value==value;
		}
		public int hashCode()
		{
			 // Yields 37 + value, e.g. 43 for LOGGED_CALLBACK.
			 final int PRIME = 37;
		     int result = 1;
		     result = PRIME * result + value;
		     return result;
		}
	} 

	private String appPrefix;
	private String zoneName;
	private String des;
	private RevokeType revokeType=RevokeType.LOGGED_CALLBACK; 
	private String revokeMessage;
	
	
	public CmnDangerZoneDescriptor( String appPrefix,String zoneName,String des)
	{
		this(appPrefix,zoneName,des,null);
	}
	public CmnDangerZoneDescriptor( String appPrefix,String zoneName,String des,RevokeType revokeType)
	{
		this.appPrefix=appPrefix;
		this.zoneName=zoneName;
		this.des=des;
		this.revokeType=revokeType!=null ? revokeType : RevokeType.LOGGED_CALLBACK;
	}
	public String getAppPrefix()
	{
		return appPrefix;
	}
	public CmnDangerZoneDescriptor setAppPrefix(String appPrefix)
	{
		this.appPrefix=appPrefix;
		return this;
	}
	public String getZoneName()
	{
		return zoneName;
	}
	public CmnDangerZoneDescriptor setZoneName(String zoneName)
	{
		this.zoneName=zoneName;
		return this;
	}
	public String getDes()
	{
		return des;
	}
	public CmnDangerZoneDescriptor setDes(String des)
	{
		this.des=des;
		return this;
	}
	public RevokeType getRevokeType()
	{
		return revokeType;
	}
	/**
	 * Sets the value later returned by getRevokeType; null falls back to LOGGED_CALLBACK.
	 */
	public CmnDangerZoneDescriptor setDenyType(RevokeType revokeType)
	{
		this.revokeType=revokeType!=null ? revokeType : RevokeType.LOGGED_CALLBACK;
		return this;
	}
	public String getRevokeMessage()
	{
		return revokeMessage;
	}
	public CmnDangerZoneDescriptor setRevokeMessage(String revokeMessage)
	{
		this.revokeMessage=revokeMessage;
		return this;
	}
}
