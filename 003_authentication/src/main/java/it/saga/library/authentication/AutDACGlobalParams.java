/*
 * Carries one application-specific key/value parameter whose appPrefix field is marked for the
 * CdtAppPrefixAware annotation, plus a boolean flag with its own accessors. initEJB caches the
 * home in a static field shared by all instances, then creates myEJB from it. toString renders the
 * entry as prefix.key=value.
 */
package it.saga.library.authentication;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Questa classe rappresenta un parametro globale (chiave/valore) specifico di una certa applicazione.
 */


@CdtAppPrefixAware
public class AutDACGlobalParams extends CdtDACLogBaseClass implements Serializable
{
  private static AutBLGAuthenticationHome home = null;
  
  @CdtAppPrefixAware.AppPrefix
  private String appPrefix;
  private String paramKey;
  private String paramValue;
  

  public void initEJB() throws RemoteException , CreateException
  {
    this.home = (AutBLGAuthenticationHome)inizializeEJB(AutBLGAuthenticationHome.class, this.home);
    this.myEJB  = home.create();
  } 

  public String getAppPrefix()
  { return this.appPrefix; } 

  public void setAppPrefix(String appPrefix)
  { this.appPrefix = appPrefix; } 

  public String getParamKey()
  { return this.paramKey; } 

  public void setParamKey(String paramKey)
  { this.paramKey = paramKey; } 

  public String getParamValue()
  { return this.paramValue; } 

  public void setParamValue(String paramValue)
  { this.paramValue = paramValue; } 

  @Override
  public String toString()
  { 
    // Each null part is skipped: prefix APP, key k, value v gives APP.k=v; a null prefix gives k=v
    // with no dot; all three null still give =.
    StringBuffer txt = new StringBuffer(32);
    
    if(this.appPrefix!=null) {txt.append(this.appPrefix); txt.append('.');} 
    if(this.paramKey!=null)  txt.append(this.paramKey);
    txt.append('='); 
    if(this.paramValue!=null) txt.append(this.paramValue);

    return txt.toString(); 
  } 


  /**
   * Defaults to false and changes only through its setter; within this class nothing reads it
   * besides the getter.
   */
  private boolean      throwUnableToStoreIntoDBObjectsOtherThanStringException = false;
  
  public boolean isThrowUnableToStoreIntoDBObjectsOtherThanStringException()
  { return throwUnableToStoreIntoDBObjectsOtherThanStringException;}
  

  public void setThrowUnableToStoreIntoDBObjectsOtherThanStringException(boolean value)
  { this.throwUnableToStoreIntoDBObjectsOtherThanStringException = value; } 

}
