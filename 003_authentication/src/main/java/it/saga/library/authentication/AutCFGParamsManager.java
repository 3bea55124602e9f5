package it.saga.library.authentication;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.messages.SagaException;

import java.util.Date;

/**
Questa classe permette di gestire vari tipi di parametri (String, Boolean, Long, Integer, Double, Date) 
di una certa applicazione, identificata dal suo prefisso.
Se e' presente una sessione utente i parametri sono letti e scritti tramite questa, altrimenti tramite la sessione client.
Il parametro "scope" permette di leggere e scrivere oggetti con le stesse chiavi ma in contesti logici diversi.
*/
public class AutCFGParamsManager
{
  private AutCFGUserSession session;
  private String            appPrefix;
  /**
   * Default scope used by the constructors that take no scope argument; reads and writes without a
   * scope argument use this value for every call.
   */
  private int               scope = AutCFGParamScope.SCOPE_GLOBAL;

  protected AutCFGParamsManager(AutCFGUserSession p_session, String p_appPrefix)
  {
    this.session   = p_session;
    this.appPrefix = p_appPrefix;
  }
  
  protected AutCFGParamsManager(AutCFGUserSession p_session, String p_appPrefix, int p_scope)
  {
    this.session   = p_session;
    this.appPrefix = p_appPrefix;
    this.scope     = p_scope; 
  }
  
  protected AutCFGParamsManager(String p_appPrefix)
  { this.appPrefix = p_appPrefix; }
  
  protected AutCFGParamsManager(String p_appPrefix, int p_scope)
  {
    this.appPrefix = p_appPrefix;
    this.scope     = p_scope; 
  }
  
  /**
   * Restituisce, senza alcun decodifica, il valore di un certo parametro di tipo String. 
   * @param parameterName
   * @return
   * @throws SagaException
   */
  protected String readParameter(String parameterName) throws SagaException
  {
    // A user session, when present, takes precedence; only a manager built without one falls back
    // to the static client session.
    if(session!=null)
      return (String)session.get(scope, appPrefix, parameterName);
    else 
      return (String)AutCFGClientSession.get(scope, appPrefix, parameterName);
  }

  /**
   * Restituisce, senza alcun decodifica, il valore di un certo parametro di tipo String. NON VIENE UTILIZZATO NESSUNO SCOPE.
   * 
   * @param parameterName
   * @return
   * @throws SagaException
   */
  protected String readParameterNoScope(String parameterName) throws SagaException
  {
    // Reads the key without any scope, so a value written through writeParameter (which always
    // passes the scope) may not be the one returned here.
    if(session!=null)
      return (String)session.get(appPrefix, parameterName);
    else 
      return (String)AutCFGClientSession.get(appPrefix, parameterName);
  }
  
  
  /**
   * Carica un certo parametro di tipo String.
   * 
   * @param parameterName
   * @param parameterValue
   * @throws SagaException
   */
  
  protected void writeParameter(String parameterName, String parameterValue) throws SagaException
  {
    // The value is stored as text in the same scope and prefix used by readParameter, so each
    // typed reader parses what the matching writer produced.
    if(session!=null) 
      session.put(scope,appPrefix, parameterName, parameterValue);
    else 
      AutCFGClientSession.put(scope, appPrefix, parameterName, parameterValue);
  }

  protected boolean readBoolean(String parameterName) throws SagaException
  {
    return readBoolean(parameterName,false);
  } 
  /**
   * Restituisce un parametro schedato in memoria come un boolean. Se manca ritorna defaultValue.
   * 
   * @param parameterName
   * @param defaultValue restituito quando non esiste un valore.
   * @return
   * @throws SagaException
   */
  protected boolean readBoolean(String parameterName, boolean defaultValue) throws SagaException
  {
    String result = readParameter(parameterName);
    return toBoolean(result, defaultValue);
  }
  private boolean toBoolean(String value, boolean defaultValue)
  {
    // Only a missing value yields the default; any present text other than "true" (case ignored)
    // reads as false, so a stored "yes" or "1" gives false even with defaultValue true.
    if(value==null) 
      return defaultValue;
    else
      return Boolean.valueOf(value).booleanValue();        
  }
  

  protected void writeBoolean(String parameterName, boolean parameterValue) throws SagaException
  {
    writeParameter(parameterName, Boolean.toString(parameterValue));
  }
  
  protected void writeBoolean(String parameterName, Boolean parameterValue) throws SagaException
  {
    // A null Boolean is written as null, so a later readBoolean returns the default rather than
    // false.
    writeParameter(parameterName, parameterValue!=null ? parameterValue.toString(): null);
  }
  
  protected Long readLong(String parameterName) throws SagaException
  {
    return toLong(readParameter(parameterName));
  }
  
  protected Long readLongNoScope(String parameterName) throws SagaException
  {
    return toLong(readParameterNoScope(parameterName));
  }
  
  protected void writeLong(String parameterName, Long parameterValue) throws SagaException
  {
    writeParameter(parameterName, parameterValue!=null ? parameterValue.toString(): null);
  }  
  
  /**
   * Unlike readInteger and readDouble, bad text here does not propagate: "12x" prints a stack
   * trace and yields null, the same as a missing value.
   */
  private Long toLong(String result)
  {
    try 
    {  
      if(result==null) return null;
      else return Long.valueOf(result);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return null;
    }
  }
  
  protected Integer readInteger(String parameterName) throws SagaException
  {
    String result = readParameter(parameterName);
    
    // Text that is not a valid integer, e.g. "3.5", throws NumberFormatException to the caller.
    if(result!=null) return Integer.valueOf(result);
    else return null;
  } 
  
  protected void writeInteger(String parameterName, Integer parameterValue) throws SagaException
  {
    writeParameter(parameterName, parameterValue!=null ? parameterValue.toString(): null);
  }  
  
  protected Date readDate(String parameterName) throws SagaException
  {
    String result = readParameter(parameterName);
    
    if(result!=null) return CmnDateUtil.stringToDate(result);
    else return null;
  } 

  
  protected void writeDate(String parameterName, Date parameterValue) throws SagaException
  {
    // The value is passed to the formatter as is, with no null check here, unlike writeDatetime.
    writeParameter(parameterName, CmnDateUtil.dateToString(parameterValue));
  }  
  
  protected Date readDatetime(String parameterName) throws SagaException
  {
    String result = readParameter(parameterName);
    
    // Dates and datetimes are parsed by different CmnDateUtil methods, so a value must be read
    // with the method matching the one that wrote it.
    return result!=null ? CmnDateUtil.stringToDatetime(result) : null;
  } 

  
  protected void writeDatetime(String parameterName, Date parameterValue) throws SagaException
  {
    writeParameter(parameterName, parameterValue!=null ? CmnDateUtil.datetimeToString(parameterValue) : null);
  }  
  
  
  protected String readString(String parameterName) throws SagaException
  {
    return readParameter(parameterName);
  } 

  
  protected void writeString(String parameterName, String parameterValue) throws SagaException
  {
    writeParameter(parameterName, parameterValue);
  }    
  
  protected Double readDouble(String parameterName) throws SagaException
  {
    String result = readParameter(parameterName);
    
    // Text that is not a number throws NumberFormatException to the caller; a missing value gives
    // null.
    if(result!=null) return Double.valueOf(result);
    else return null;
  } 
  
  protected void writeDouble(String parameterName, Double parameterValue) throws SagaException
  {
    writeParameter(parameterName, parameterValue!=null ? parameterValue.toString(): null);
  }  

}
