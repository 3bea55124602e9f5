/*
 * A named cache per application prefix and name that stores one value per key, where the key
 * depends on granularity: the user session, the J2EE user, or a single global slot. On the client
 * side the backing map is a local expiring map built on first access; on the server side it is
 * fetched by reflection from AutClusterCache.getCache. The first access also registers a
 * descriptor of the cache with the authentication service, and on the client with the reset
 * callback handler. Each entry records when it was set, and getEntry drops entries older than
 * lifeSpanMs.
 */
package it.saga.library.authentication.cache;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.callback.AutCallbackCacheResetHandler;
import it.saga.library.authentication.log.AutLogCache;
import it.saga.library.authentication.misc.AutRegisterCacheParams;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

public class AutCache <T extends Serializable> {

  private static AutLogCache log = new AutLogCache(AutCache.class);

  /**
   * Typed constant compared by its int value, so a deserialized copy still equals CLIENT or
   * SERVER.
   */
  public static class Side implements Serializable {
    private static final int I_CLIENT = 1;
    private static final int I_SERVER = 2;

    private Side(int value) {
      this.value = value;
    }

    public final static Side CLIENT = new Side(I_CLIENT);
    public final static Side SERVER = new Side(I_SERVER);

    /**
     * Always overwritten by the private constructor.
     */
    private int value = I_CLIENT;

    public boolean isClient() {
      return value == CLIENT.value;
    }
    public boolean isServer() {
      return value == SERVER.value;
    }

    public boolean equals(Object o) {
      if (o == null) {return false;}
      else if (o == this) {return true;}
      else if (!(o instanceof Side)) {return false;}
      Side other = (Side)o;
      return other.value == this.value;
    }
    public int hashCode() {
      return value;
    }

    public String toString() {
      if (isClient()) {
        return "CLIENT";
      }
      else {
        return "SERVER";
      }
    }
  }

  /**
   * Three constants with values 1, 2 and 4, compared by value like Side.
   */
  public static class Granularity implements Serializable {
    private static final int I_USERSESSION = 1;
    private static final int I_J2EEUSER = 2;
    private static final int I_GLOBAL = 4;

    private Granularity(int value) {
      this.value = value;
    }

    public final static Granularity USERSESSION = new Granularity(I_USERSESSION);
    public final static Granularity J2EEUSER = new Granularity(I_J2EEUSER);
    public final static Granularity GLOBAL = new Granularity(I_GLOBAL);

    private int value = I_USERSESSION;

    public boolean isUserSession() {
      return value == USERSESSION.value;
    }
    public boolean isJ2EEUser() {
      return value == J2EEUSER.value;
    }
    public boolean isGlobal() {
      return value == GLOBAL.value;
    }

    public boolean equals(Object o) {
      if (o == null) {return false;}
      else if (o == this) {return true;}
      else if (!(o instanceof Granularity)) {return false;}
      Granularity other = (Granularity)o;
      return other.value == this.value;
    }
    public int hashCode() {
      return value;
    }

    public String toString() {
      if (isUserSession()) {
        return "SESSIONE";
      }
      else if (isJ2EEUser()) {
        return "J2EE";
      }
      else {
        return "GLOBALE";
      }
    }
  }

  /**
   * setMs is the System.currentTimeMillis time of put, used by getEntry for the age check.
   */
  public static class Entry <T> implements Serializable {
    private T value;
    private long setMs;

    private Entry(T value, long setMs) {
      this.value = value;
      this.setMs = setMs;
    }

    public T getValue() {
      return value;
    }
  }

  private Granularity granularity;
  private String appPrefix;
  private String name;
  /**
   * 30000 ms is 30 seconds. Nothing in this class changes it, so every cache created here expires
   * entries after 30 s.
   */
  private Long lifeSpanMs = new Long(30000);
  /**
   * Assigned only on the client side; the server path fetches the cluster map on every call
   * instead of keeping it here.
   */
  private Map<String, Entry> implementation;

  private Class clusterCacheClass;
  private Method clusterClassGetMethod;

  private boolean registered;

  /**
   * valueClass only fixes the type parameter Z and is not stored.
   */
  public static <Z extends Serializable> AutCache<Z> newUserSessionCache(
      String appPrefix, String name, Class<Z> valueClass) {
    return new AutCache<Z>(Granularity.USERSESSION, appPrefix, name);
  }
  public static <Z extends Serializable> AutCache<Z> newJ2EEUserCache(
      String appPrefix, String name, Class<Z> valueClass) {
    return new AutCache<Z>(Granularity.J2EEUSER, appPrefix, name);
  }
  public static <Z extends Serializable> AutCache<Z> newCache(
      Granularity granularity, String appPrefix, String name, Class<Z> valueClass) {
    return new AutCache<Z>(granularity, appPrefix, name);
  }

  private AutCache(Granularity granularity, String appPrefix, String name) {
    if (log.isFineEnabled()) {
      log.fine("Creato cache wrapper per " + appPrefix + "/" + name);
    }
    this.granularity = granularity;
    this.appPrefix = appPrefix;
    this.name = name;
  }

  /**
   * Client side: builds an ExpiringMap with the 30 s expiry. The synchronized check keeps the
   * first map assigned if two threads race, so every caller shares one map. Server side: the class
   * and method are resolved once and kept in fields, then getCache is invoked statically with the
   * J2EE user name (null for global granularity), prefix and name. That path needs a non-null
   * session unless the granularity is global. Reflection failures are wrapped in SagaException.
   */
  private Map<String, Entry> getImplementation(
      AutCFGUserSession session) throws SagaException {
    if (implementation != null) {
      return implementation;
    }
    if (AutCFGClientSession.isClient()) {
      Map objImplementation = (lifeSpanMs != null) ?
          ExpiringMap.builder()
          .expiration(lifeSpanMs.longValue(), TimeUnit.MILLISECONDS)
          .build() :
          new ConcurrentHashMap();
      if (log.isFineEnabled()) {
        log.fine("Creata implementazione client side per " + appPrefix + "/" + name);
      }
      synchronized (this) {
        if (implementation == null) {
          implementation = objImplementation;
        }
      }
      register(session);
      return implementation;
    }
    else {
      try {

        clusterCacheClass = (clusterCacheClass != null) ?
            clusterCacheClass :
          Class.forName("it.saga.library.authentication.clustercache.AutClusterCache");
        clusterClassGetMethod = (clusterClassGetMethod != null) ?
            clusterClassGetMethod :
          clusterCacheClass.getDeclaredMethod(
                "getCache", new Class[] {String.class, String.class, String.class});

        Map result = (Map)clusterClassGetMethod.invoke(null,
            new Object[] {
            ((granularity.isGlobal()) ? null : session.getJ2eeUserName()),
              appPrefix, name});

        register(session);

        return result;
      }
      catch (ClassNotFoundException exc) {
        throw new SagaException(exc);
      }
      catch (NoSuchMethodException exc) {
        throw new SagaException(exc);
      }
      catch (IllegalAccessException exc) {
        throw new SagaException(exc);
      }
      catch (InvocationTargetException exc) {
        throw new SagaException(exc);
      }
    }
  }

  /**
   * Runs its work at most once per instance. registered is set only after the remote call
   * succeeds, so a failed registration is retried on the next access. On the client a missing
   * session is taken from AutCFGClientSession; on the server it is an error. The descriptor sent
   * records the side, granularity, prefix, name and lifespan.
   */
  private void register(AutCFGUserSession session) throws SagaException {
    try {
      if (registered) {return;}
      if (AutCFGClientSession.isClient() && session == null) {
        session = AutCFGClientSession.getUserSession();
      }
      else if (session == null) {
        throw new SagaException(
            new Exception("Sessione utente non fornita in una chiamata server side"));
      }
      if (AutCFGClientSession.isClient()) {
        AutCallbackCacheResetHandler.register(this);
      }
      AutUtils.getBLGAuthentication().registerCache(
          session,
          new AutRegisterCacheParams(
              new AutCacheDescriptor(
                  (AutCFGClientSession.isClient() ? Side.CLIENT : Side.SERVER),
                  this.granularity,
                  this.appPrefix,
                  this.name,
                  this.lifeSpanMs)));
      registered = true;
    }
    catch (RemoteException
        exc) {
      throw new SagaException(exc);
    }
  }

  /**
   * On the client the session argument is ignored and the client session is used. Examples:
   * session id "abc" gives "[S]abc", J2EE user "u1" gives "[U]u1", and global gives "[G]". The
   * final throw is reached only if no granularity test matches.
   */
  private String getAccessKey(AutCFGUserSession session) throws SagaException {
    if (AutCFGClientSession.isClient()) {
      if (granularity.isUserSession()) {
        return "[S]" + AutCFGClientSession.getUserSession().getSessionID();
      }
      else if (granularity.isJ2EEUser()) {
        return "[U]" + AutCFGClientSession.getJ2eeUserName();
      }
      else if (granularity.isGlobal()) {
        return "[G]";
      }
    }
    else {
      if (session == null) {
        throw new SagaException(
            new Exception("Sessione utente non fornita in una chiamata server side"));
      }
      if (granularity.isUserSession()) {
        return "[S]" + session.getSessionID();
      }
      else if (granularity.isJ2EEUser()) {
        return "[U]" + session.getJ2eeUserName();
      }
      else if (granularity.isGlobal()) {
        return "[G]";
      }
    }
    throw new SagaException(new Exception("Granularity sconosciuta"));
  }

  public T get(AutCFGUserSession session) throws SagaException {
    Entry<T> entry = getEntry(session);
    if (entry != null) {
      return entry.getValue();
    }
    else {
      return null;
    }
  }

  /**
   * Age is checked against lifeSpanMs even though the client map also expires entries itself.
   * Example: set at 1000 and read at 31001 gives an age of 30001, over 30000, so the entry is
   * removed and null is returned. A read at exactly 31000 still returns it.
   */
  public Entry<T> getEntry(AutCFGUserSession session) throws SagaException {
    String accessKey = getAccessKey(session);
    Entry<T> entry = getImplementation(session).get(accessKey);
    if (entry == null) {return null;}
    else if (lifeSpanMs != null &&
        System.currentTimeMillis() - entry.setMs > lifeSpanMs.longValue()) {
      getImplementation(session).remove(accessKey);
      entry = null;
    }
    return entry;
  }

  /**
   * Replaces any entry under the same key and restarts its age from now.
   */
  public void put(AutCFGUserSession session, T value) throws SagaException {
    String accessKey = getAccessKey(session);
    getImplementation(session).put(accessKey,
                                   new Entry<T>(value, System.currentTimeMillis()));
  }

  public void remove(AutCFGUserSession session) throws SagaException {
    String accessKey = getAccessKey(session);
    getImplementation(session).remove(accessKey);
  }

  public String getAppPrefix() {
    return appPrefix;
  }
  public String getName() {
    return name;
  }
  public Long getLifeSpanMs() {
    return lifeSpanMs;
  }

}
