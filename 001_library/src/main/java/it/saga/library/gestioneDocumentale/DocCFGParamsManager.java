/*
 * Wraps typed reads and writes of named configuration parameters under one application prefix,
 * storing every value as a string. Each typed method turns its value into a string or back again
 * and goes through readParameter, readParameterNoScope or writeParameter. Those methods use the
 * user session given at construction, or the static AutCFGClientSession methods when no session
 * was given.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.messages.SagaException;

import java.util.Date;

public class DocCFGParamsManager{

	private String appPrefix;
	/**
	 * Scope passed to every scoped get and put; it stays 4 unless a constructor sets another
	 * value.
	 */
	private int scope=4;
	/**
	 * When this stays null, every read and write goes to the static AutCFGClientSession methods
	 * instead.
	 */
	private AutCFGUserSession session=null;
	
	protected DocCFGParamsManager (AutCFGUserSession s, String appPrefix){
		this.session=s;
		this.appPrefix=appPrefix;
	}
	
	protected DocCFGParamsManager (AutCFGUserSession s, String appPrefix, int scope){
		this.session=s;
		this.appPrefix=appPrefix;
		this.scope=scope;
	}

	protected DocCFGParamsManager (String appPrefix){
		this.appPrefix=appPrefix;
	}
	
	protected DocCFGParamsManager (String appPrefix, int scope){
		this.appPrefix=appPrefix;
		this.scope=scope;
	}
	
	/**
	 * @return		null if the value is null
	 * */
	protected String readParameter(String parameterName)
			throws SagaException {
		if (session!=null){
			// The stored value is cast to String, so anything stored under this name must be a
			// String or the cast fails.
			return (String)session.get(scope, appPrefix, parameterName);
		}else{
			return (String)AutCFGClientSession.get(scope, appPrefix, parameterName);
		}
	}
	
	/**
	 * @return		null if the value is null
	 * */
	protected String readParameterNoScope(String parameterName)
			throws SagaException {
		
		if (session!=null){		
			// Looks the parameter up by prefix and name only, ignoring the scope field.
			return (String)session.get(appPrefix, parameterName);
		}else{
			return (String)AutCFGClientSession.get(appPrefix, parameterName);
		
		}
	}
	
	protected void writeParameter(String parameterName, String parameterValue)
		throws SagaException {
		
		if (session!=null){
			session.put(scope, appPrefix, parameterName, parameterValue);
		}else{
			AutCFGClientSession.put(scope, appPrefix, parameterName, parameterValue);
		}
		
	}
	
	protected boolean readBoolean(String parameterName)
		throws SagaException {
		return readBoolean(parameterName, false);
	}
	
	protected boolean readBoolean(String parameterName, boolean defaultValue)
			throws SagaException {
			
			String result=readParameter(parameterName);
			return toBoolean(result, defaultValue);
	}
	
	/**
	 * A missing value gives the default, but any non-null value other than "true" (in any case)
	 * gives false. For example, "yes" with a default of true returns false.
	 */
	private boolean toBoolean(String value, boolean defaultValue){
		if (value==null)
			return defaultValue;
		return Boolean.valueOf(value).booleanValue();
	}
	
	protected void writeBoolean(String parameterName, boolean parameterValue)
			throws SagaException{
		writeParameter(parameterName, Boolean.toString(parameterValue));
	}
	
	protected void writeBoolean(String parameterName, Boolean parameterValue)
		throws SagaException{
		// A null Boolean is passed to the store as null rather than as a string.
		writeParameter(parameterName, 
			parameterValue!=null?parameterValue.toString():null);
	}
	
	protected Long readLong(String parameterName)
		throws SagaException{
		return toLong(readParameter(parameterName));
	}

	protected Long readLongNoScope(String parameterName)
	throws SagaException{
		return toLong(readParameterNoScope(parameterName));
	}
	
	protected void writeLong(String parameterName, Long parameterValue)
		throws SagaException{
		writeParameter(parameterName,
			parameterValue!=null?parameterValue.toString():null);
	}
	
	/**
	 * Returns null both for a missing value and for text that does not parse as a long, such as
	 * "12a". In the second case the parse error is only printed as a stack trace.
	 */
	private Long toLong(String result){
		try{
			if (result==null)
				return null;
			return Long.valueOf(result);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	
	protected Integer readInteger(String parameterName)
		throws SagaException{
		
		String result=readParameter(parameterName);
		// Unlike toLong, a value that does not parse is not caught here, so the
		// NumberFormatException reaches the caller.
		if (result!=null)
			return Integer.valueOf(result);
		return null;
	}
	
	protected void writeInteger(String parameterName, Integer parameterValue)
		throws SagaException{
		writeParameter(parameterName,
			(parameterValue!=null?parameterValue.toString():null));
	}
	
	protected Date readDate(String parameterName)
		throws SagaException{
		
		String result=readParameter(parameterName);
		// The string is parsed by CmnDateUtil.stringToDate, so stored dates must be in the format
		// that CmnDateUtil.dateToString writes in writeDate.
		if (result!=null)
			return CmnDateUtil.stringToDate(result);
		return null;
	}
	
	protected void writeDate (String parameterName, Date parameterValue)
		throws SagaException{
		writeParameter(parameterName,
			(parameterValue!=null?CmnDateUtil.dateToString(parameterValue):null));
	}

	protected String readString(String parameterName)
		throws SagaException{
		return readParameter(parameterName);
	}
	
	protected void writeString(String parameterName, String parameterValue)
		throws SagaException{
		writeParameter(parameterName, parameterValue);
	}
	
	protected Double readDouble (String parameterName)
		throws SagaException{
		String result=readParameter(parameterName);
		// As in readInteger, text that does not parse throws NumberFormatException.
		if (result!=null)
			return Double.valueOf(result);
		return null;
		
	}
	
	protected void writeDouble(String parameterName, Double parameterValue)
			throws SagaException{
		writeParameter(parameterName, 
				(parameterValue!=null?parameterValue.toString():null));
	}
	
}
