/*
 * Outcome code of a fetch request, with one predicate per defined code. The constructor accepts
 * any int, and a value outside these constants makes every predicate return false.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgFetchMessagesResult
	implements
		Serializable
{
	
	/* --- Costanti --- */

	public static final int RESULT_ERROR_FETCHING = -1;
	/**
	 * The codes are not contiguous: -1 means error, 1 and 2 cover starting, and 900 and 999 cover
	 * the stopped and finished states.
	 */
	public static final int RESULT_STARTED_FETCHING = 1;
	public static final int RESULT_ALREADY_FETCHING = 2;
	public static final int RESULT_STOPPED_FETCHING = 900;
	public static final int RESULT_FINISHED_FETCHING = 999;
	
	
	/* --- Attributi privati --- */
	
	private int result;
	
	
	/* --- Costruttori --- */
	
	public MsgFetchMessagesResult(int aResult)
	{
		super();
		
		try
		{
			result = aResult;
		}
		finally
		{
		}
	}
	
	
	/* --- Metodi pubblici --- */
	
	public boolean isResultErrorFetching()
	{
		return result == RESULT_ERROR_FETCHING;
	}
	
	
	public boolean isResultAlreadyFetching()
	{
		return result == RESULT_ALREADY_FETCHING;
	}
	
	
	public boolean isResultStartedFetching()
	{
		return result == RESULT_STARTED_FETCHING;
	}
	
	
	public boolean isResultStoppedFetching()
	{
		return result == RESULT_STOPPED_FETCHING;
	}
	
	
	public boolean isResultFinishedFetching()
	{
		return result == RESULT_FINISHED_FETCHING;
	}
	
}
