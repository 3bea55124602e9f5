/*
 * Builds scheduler messages of error, warning or information type from a resource key and optional
 * localization parameters, always passing AutSchedulerMessages.class as the class argument. Each
 * one-argument form delegates to its two-argument form with null parameters, so callers without
 * placeholders can omit them.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACMessage;

public class AutSchedulerMessages
{
	public static MsgDACMessage error(String key)
	{
		return error(key, null);
	}
	public static MsgDACMessage error(String key, LocParameter [] parms)
	{
		return new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutSchedulerMessages.class , key, parms);
	}

	public static MsgDACMessage warning(String key)
	{
		return warning(key, null);
	}
	public static MsgDACMessage warning(String key, LocParameter [] parms)
	{
		return new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutSchedulerMessages.class , key, parms);
	}
	
	public static MsgDACMessage info(String key)
	{
		return info(key, null);
	}
	public static MsgDACMessage info(String key, LocParameter [] parms)
	{
		return new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutSchedulerMessages.class , key, parms);
	}
}
