/*
 * Carries one danger zone notification through the callback mechanism: appPrefix, zoneName,
 * description, message and the time it was built. serialize turns these into a JSON string, and
 * deserialize reads them back. The no-argument constructor leaves all fields empty until
 * deserialize fills them.
 */
package it.saga.library.common.dangerZone.callback;

import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.util.Date;

public class CmnDangerZoneCallbackMessage implements CbkCallbackMessageAdapter
{
	/**
	 * Not written to or read from JSON, so its value is lost across serialize and deserialize.
	 */
	private Long key;
	private long creationMs;
	private String appPrefix;
	private String zoneName;
	private String des;
	private String message;

	public CmnDangerZoneCallbackMessage()
	{
	}
	public CmnDangerZoneCallbackMessage(String appPrefix,String zoneName,String des,String message)
	{
		creationMs=System.currentTimeMillis();
		this.appPrefix=appPrefix;
		this.zoneName=zoneName;
		this.des=des;
		this.message=message;
	}
	
	public void setKey(Long key)
	{
		this.key=key;
	}

	public Long getKey()
	{
		return key;
	}

	public boolean needsAck()
	{
		return false;
	}
	public String serialize() throws SagaException
	{
		try
		{
			JSONObject jObj=new JSONObject();
			jObj.put("creationMs",creationMs);
			jObj.put("appPrefix",appPrefix);
			jObj.put("zoneName",zoneName);
			jObj.put("des",des);
			jObj.put("message",message);
			return jObj.toString();
		}
		catch (JSONException exc)
		{
			throw new SagaException(exc);
		}
	}

	public void deserialize(String string) throws SagaException
	{
		try
		{
			JSONObject jObj=new JSONObject(string);
			// Missing keys fall back to 0 or null, so a message without creationMs yields a null
			// getCreationDate.
			creationMs=jObj.optLong("creationMs",0);
			appPrefix=jObj.optString("appPrefix",null);
			zoneName=jObj.optString("zoneName",null);
			des=jObj.optString("des",null);
			message=jObj.optString("message",null);
		}
		catch (JSONException exc)
		{
			throw new SagaException(exc);
		}
	}
	public String toString()
	{
		// The leading empty string forces string concatenation; null fields appear as "null".
		return ""+appPrefix+"/"+zoneName+"/"+des+"/"+message;
	}	
	public long getCreationMs()
	{
		return creationMs;
	}
	public Date getCreationDate()
	{
		return creationMs >0 ? new Date(creationMs) : null;
	}

	public String getAppPrefix()
	{
		return appPrefix;
	}
	public String getZoneName()
	{
		return zoneName;
	}
	public String getDes()
	{
		return des;
	}
	public String getMessage()
	{
		return message;
	}
}
