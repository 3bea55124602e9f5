/*
 * Holds one record of call statistics, tagged with server IP, session, application prefix and
 * user, with timing, count, byte and heap figures exposed through plain getters and setters.
 * initEJB obtains a home through the inherited inizializeEJB, keeps it in a static field shared by
 * every instance, and then creates this instance's myEJB from it. All statistic fields are wrapper
 * types and start as null, so an unset value stays distinct from zero.
 */
package it.saga.library.authentication;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;

public class AutDACCallLog extends CdtDACPkBaseClass
{
  /**
   * Static, so the home obtained by any instance is handed back to inizializeEJB by the next one
   * and shared across all of them.
   */
  private static AutBLGAuthenticationHome home = null;
  
  private String serverIP;
  private Date dataIns;
  private Long sessionID;
  private String appPrefix;
  private String J2EEUser;
  private Long totalTimeMS;
  private Long STDVTimeMS;
  private Long maxTimeMS; 
  /**
   * Null until set, and the setter also takes null, so callers must check before unboxing.
   */
  private Long callCount;
  private Long clientSentBytes;
  private Long clientRecvBytes;
  private Long serverHeapBytes;
  private Long mappingCount;
  

  public void initEJB() throws RemoteException , CreateException
  {
    // Must run before the next line, which calls create() on the home assigned here; assigning
    // through this still reaches the one shared static field.
    this.home = (AutBLGAuthenticationHome)inizializeEJB(AutBLGAuthenticationHome.class, this.home);
    this.myEJB  = home.create();
  } 

  public String getServerIP()
  { return this.serverIP; } 

  public void setServerIP(String serverIP)
  { this.serverIP = serverIP; } 

  public Date getDataIns()
  { return this.dataIns; } 

  public void setDataIns(Date dataIns)
  { this.dataIns = dataIns; } 

  public Long getSessionID()
  { return this.sessionID; } 

  public void setSessionID(Long sessionID)
  { this.sessionID = sessionID; } 

  public String getAppPrefix()
  { return this.appPrefix; } 

  public void setAppPrefix(String appPrefix)
  { this.appPrefix = appPrefix; } 

  public String getJ2EEUser()
  { return this.J2EEUser; } 

  public void setJ2EEUser(String J2EEUser)
  { this.J2EEUser = J2EEUser; } 

  public Long getTotalTimeMS()
  { return this.totalTimeMS; } 

  public void setTotalTimeMS(Long totalTimeMS)
  { this.totalTimeMS = totalTimeMS; } 

  public Long getSTDVTimeMS()
  { return this.STDVTimeMS; } 

  public void setSTDVTimeMS(Long STDVTimeMS)
  { this.STDVTimeMS = STDVTimeMS; } 

  public Long getMaxTimeMS()
  { return this.maxTimeMS; } 

  public void setMaxTimeMS(Long maxTimeMS)
  { this.maxTimeMS = maxTimeMS; } 

  public Long getCallCount()
  { return this.callCount; } 

  public void setCallCount(Long callCount)
  { this.callCount = callCount; } 

  public Long getClientSentBytes()
  { return this.clientSentBytes; } 

  public void setClientSentBytes(Long clientSentBytes)
  { this.clientSentBytes = clientSentBytes; } 

  public Long getClientRecvBytes()
  { return this.clientRecvBytes; } 

  public void setClientRecvBytes(Long clientRecvBytes)
  { this.clientRecvBytes = clientRecvBytes; } 

  public Long getServerHeapBytes()
  { return this.serverHeapBytes; } 

  public void setServerHeapBytes(Long serverHeapBytes)
  { this.serverHeapBytes = serverHeapBytes; } 

  public Long getMappingCount()
  { return this.mappingCount; } 

  public void setMappingCount(Long mappingCount)
  { this.mappingCount = mappingCount; } 

}
