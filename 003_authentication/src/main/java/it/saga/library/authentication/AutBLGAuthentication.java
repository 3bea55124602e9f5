/*
 * Declares the remote business interface of the authentication component. It covers logon in
 * several overloads, logoff, looking up and dropping sessions, server time zone and logon
 * statistics, cache registration, listing and realignment, logon alias persistence, LDAP
 * connection testing and argument size limits. Operations that start from credentials, a username
 * or only a params object need no session. Every other method takes the caller's AutCFGUserSession
 * first, so a session built by a logon or by buildUserSession is the normal precondition for the
 * rest. Every method declares RemoteException, so callers must handle transport failures as well
 * as the domain exceptions.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.contextclient.AutArgsSizeLimit;
import it.saga.library.authentication.misc.AutAlterCacheParams;
import it.saga.library.authentication.misc.AutAlterCacheResult;
import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasParams;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasResult;
import it.saga.library.authentication.misc.AutDACLogonDescriptorWrapper;
import it.saga.library.authentication.misc.AutDACLogonResultWrapper;
import it.saga.library.authentication.misc.AutDropSessionParams;
import it.saga.library.authentication.misc.AutDropSessionResult;
import it.saga.library.authentication.misc.AutForceEverybodyCachesRealignParams;
import it.saga.library.authentication.misc.AutForceEverybodyCachesRealignResult;
import it.saga.library.authentication.misc.AutGetAllJ2EESessionDescriptorParams;
import it.saga.library.authentication.misc.AutGetCurrentLogonAlgorithmParams;
import it.saga.library.authentication.misc.AutGetCurrentLogonAlgorithmResult;
import it.saga.library.authentication.misc.AutListCacheParams;
import it.saga.library.authentication.misc.AutListCacheResult;
import it.saga.library.authentication.misc.AutLogClientCallsParams;
import it.saga.library.authentication.misc.AutNotifySessionsForTimeoutDeathParams;
import it.saga.library.authentication.misc.AutNotifySessionsForTimeoutDeathResult;
import it.saga.library.authentication.misc.AutRegisterCacheParams;
import it.saga.library.authentication.misc.AutRegisterCacheResult;
import it.saga.library.authentication.misc.AutRestoreUserLogonCapabilitiesParams;
import it.saga.library.authentication.misc.AutRestoreUserLogonCapabilitiesResult;
import it.saga.library.authentication.misc.AutTestLDAPConnectionParams;
import it.saga.library.authentication.misc.AutTestLDAPConnectionResult;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

/**
 * Extends CdtBLGPkBaseClass, so implementations also meet that base contract;
 * AutBLGAuthenticationHome.create() returns this type.
 */
public interface AutBLGAuthentication extends CdtBLGPkBaseClass {

  /**
   * The session object passed in is the only argument, so it alone identifies what is ended.
   */
  public void logoff(AutCFGUserSession userSession) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  /**
   * Looks up by username alone, with no caller session, and returns the session object held on the
   * JNDI side.
   */
  public AutDACUserSessionJNDI getUserSessionObject(String username) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;

  /**
   * Returns user ids as Long rather than names; these are the same id type that
   * getSessionDescriptorsByUser, getLastLogonDateByUser and getAllSucceededLogonCount take as
   * idUtente.
   */
  public Long[] getAllLoggedUsers(AutCFGUserSession userSession) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;

  /**
   * Four-string logon in which the caller supplies the session id; serverSideLogon below has the
   * same arguments and result.
   */
  public AutDACLogonResult logon(String name, String password, String userHost, String sessionId) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCAuthenticationException;

  public AutDACSessionDescriptor[] getSessionDescriptorsByUser(AutCFGUserSession userSession, Long idUtente) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public AutDACLogonResult serverSideLogon(String name, String password, String userHost, String sessionId) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCAuthenticationException;

  public void dropSessionByName(AutCFGUserSession userSession, String sessionName) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;

  public AutDACSessionDescriptor getSessionDescriptorByName(AutCFGUserSession userSession, String sessionName) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;

  public AutDACSessionDescriptor[] getAllSessionDescriptors(AutCFGUserSession userSession) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public java.util.TimeZone getServerTimeZone(AutCFGUserSession userSession) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;

  public java.util.Date getLastLogonDateByUser(AutCFGUserSession userSession, Long idUtente) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  /**
   * Takes a client hostname and host pair plus two boolean flags, forceLogon and onlySimulation,
   * which no other string overload has.
   */
  public AutDACLogonResult logon(String name, String password, String clientHostname, String clientHost, boolean forceLogon, boolean onlySimulation) throws java.rmi.RemoteException, AutEXCAuthenticationException;

  public AutDACSessionDescriptor[] getSessionDescriptors(AutCFGUserSession userSession) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public void setupCompletedSuccesfully(AutCFGUserSession userSession) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  /**
   * Bundles the logon arguments into one AutDACLogonDescriptor; serverSideLogon has a matching
   * descriptor form.
   */
  public AutDACLogonResult logon(AutDACLogonDescriptor logonDescriptor) throws java.rmi.RemoteException, AutEXCAuthenticationException;

  /**
   * Takes preferences as raw bytes, locale and time zone as strings, and a loadParameters flag,
   * and declares the session exception rather than the authentication one.
   */
  public AutCFGUserSession buildUserSession(String username, String password, byte[] preferencesBytes, UtrDACUtentiruoli userRole, String locale, String timeZone, boolean loadParameters) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public AutDACSessionDescriptor[] getAllJ2EESessionDescriptor(AutCFGUserSession userSession, AutGetAllJ2EESessionDescriptorParams params) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public void forceEverybodyDBMSCacheReload(AutCFGUserSession userSession) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public void logClientCalls(AutCFGUserSession userSession, AutLogClientCallsParams params) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public AutCFGUserSession getHydratedUserSession(String username, String password) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public int getAllSucceededLogonCount(AutCFGUserSession userSession, Long idUtente) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public AutTestLDAPConnectionResult testLDAPConnection(AutTestLDAPConnectionParams params) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public AutDACLogonResult serverSideLogon(AutDACLogonDescriptor logonDescriptor) throws java.rmi.RemoteException, AutEXCAuthenticationException;

  public void forceEverybodyCachesRealign(AutCFGUserSession userSession) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public AutGetCurrentLogonAlgorithmResult getNewLogonAlgorithm(AutGetCurrentLogonAlgorithmParams params) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  /**
   * Wrapper overload: a descriptor wrapper goes in and a result wrapper comes out, so callers of
   * this form never see the plain AutDACLogonResult.
   */
  public AutDACLogonResultWrapper logon(AutDACLogonDescriptorWrapper logonDescriptor) throws java.rmi.RemoteException, AutEXCAuthenticationException;

  /**
   * Overload of forceEverybodyCachesRealign that takes params and returns a result, unlike the
   * void single-argument form above.
   */
  public AutForceEverybodyCachesRealignResult forceEverybodyCachesRealign(AutCFGUserSession userSession, AutForceEverybodyCachesRealignParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  public void linkToCmnEventLogger(AutCFGUserSession userSession) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  /**
   * Read half of a pair with setAutArgsSizeLimit; both use the same AutArgsSizeLimit type.
   */
  public AutArgsSizeLimit readAutArgsSizeLimit(AutCFGUserSession userSession) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  public void setAutArgsSizeLimit(AutCFGUserSession userSession, AutArgsSizeLimit sizeLimit) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  public AutNotifySessionsForTimeoutDeathResult notifySessionsForTimeoutDeath(AutCFGUserSession userSession, AutNotifySessionsForTimeoutDeathParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  public AutDropSessionResult dropSession(AutCFGUserSession userSession, AutDropSessionParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  /**
   * Paired with removeSessionLogoffLockingTag below; both take the same session and tag string.
   */
  public void addSessionLogoffLockingTag(AutCFGUserSession userSession, String lockingTag) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public void removeSessionLogoffLockingTag(AutCFGUserSession userSession, String lockingTag) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public AutCfgLogonAlias[] loadLogonAliases(AutCFGUserSession userSession) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  public AutCfgPersistLogonAliasResult persistLogonAliases(AutCFGUserSession userSession, AutCfgPersistLogonAliasParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  /**
   * Despite the NoThrow name, the signature still declares AutEXCSessionException and
   * RemoteException, so callers must still handle them.
   */
  public AutDACSessionDescriptor getSessionDescriptorByNameNoThrow(AutCFGUserSession userSession, String sessionName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;

  public AutRestoreUserLogonCapabilitiesResult restoreUserLogonCapabilities(AutCFGUserSession userSession, AutRestoreUserLogonCapabilitiesParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  /**
   * registerCache, listCache and alterCache each take their own params type and return their own
   * result type.
   */
  public AutRegisterCacheResult registerCache(AutCFGUserSession userSession, AutRegisterCacheParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  public AutListCacheResult listCache(AutCFGUserSession userSession, AutListCacheParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

  public AutAlterCacheResult alterCache(AutCFGUserSession userSession, AutAlterCacheParams params) throws it.saga.library.messages.SagaException, java.rmi.RemoteException;

}
