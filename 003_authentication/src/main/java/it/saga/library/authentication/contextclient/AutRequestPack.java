package it.saga.library.authentication.contextclient;

import java.io.Serializable;

/**
 * Rappresenta un PACKET che su una struttura standard consente di impacchettare
 * tutti I DATI DI CHIAMATA REMOTA da inviare/ricevere all'application server
 * remoto.
 */
public class AutRequestPack implements Serializable
{
  /**
   * Il nome del metodo da chiamare
   */
  private String methodName;

  /**
   * Utente da utilizzare per le chiamate all'application server
   */
  private String userJ2EE;

  /**
   * Password da utilizzare per le chiamate all'application server
   */
  private String passwordJ2EE;

  /**
   * Interfaccia remota del metodo da chiamare
   */
  private String remoteInterface;

  /**
   * Interfaccia home del metodo da chiamare
   */
  private String homeInterface;

  /**
   * I parametri per l'invocazione remota
   */
  private Object[] params;

  /**
   * I tipi dei parametri per l'invocazione remota
   */
  private Class[] paramTypes;

  /**
   * Stack trace del client per poter identificare da dove e' avvenuta la
   * chiamata
   */
  private StackTraceElement[] callerStackTrace;

  /**
   * Costruttore.
   */
  public AutRequestPack()
  {

  }

  /**
   * Assegna il nome del metodo chiamato.
   * @param methodName Assegna il nome del metodo trovato
   */
  public void setMethodName(String methodName)
  {
    this.methodName = methodName;
  }

  /**
   * Ritorna il nome del metodo chiamato.
   * @return Ritorna il metodo chiamato
   */
  public String getMethodName()
  {
    return methodName;
  }

  /**
   * Assegna la password per le chiamate remote al RI.
   * @param passwordJ2EE Assegna la password per le chiamate remote al RI
   */
  public void setPasswordJ2EE(String passwordJ2EE)
  {
    // The password travels inside the serialized pack, in the same stream as the parameters.
    this.passwordJ2EE = passwordJ2EE;
  }

  /**
   * Ritorna la password per le chiamate remote al RI.
   * @return Ritorna la password per le chiamate remote al RI
   */
  public String getPasswordJ2EE()
  {
    return passwordJ2EE;
  }

  /**
   * @param remoteInterface The remoteInterface to set.
   */
  public void setRemoteInterface(String remoteInterface)
  {
    this.remoteInterface = remoteInterface;
  }

  /**
   * @return Returns the remoteInterface.
   */
  public String getRemoteInterface()
  {
    return remoteInterface;
  }

  /**
   * @param homeInterface The homeInterface to set.
   */
  public void setHomeInterface(String homeInterface)
  {
    this.homeInterface = homeInterface;
  }

  /**
   * @return Returns the homeInterface.
   */
  public String getHomeInterface()
  {
    return homeInterface;
  }

  /**
   * @param params The params to set.
   */
  public void setParams(Object[] params)
  {
    // Stored by reference. Every element must be serializable. Otherwise writeObject throws
    // NotSerializableException, which is an IOException, so it goes through the full
    // retry-and-wait loop of the remote handler.
    this.params = params;
  }

  /**
   * @return Returns the params.
   */
  public Object[] getParams()
  {
    return params;
  }

  /**
   * @param paramTypes The paramTypes to set.
   */
  public void setParamTypes(Class[] paramTypes)
  {
    // Class objects serialize by name, so the reading side must be able to load the same classes.
    this.paramTypes = paramTypes;
  }

  /**
   * @return Returns the paramTypes.
   */
  public Class[] getParamTypes()
  {
    return paramTypes;
  }

  /**
   * Assegna l'utente J2EE.
   * @param userJ2EE Assegna l'utente J2EE
   */
  public void setUserJ2EE(String userJ2EE)
  {
    this.userJ2EE = userJ2EE;
  }

  /**
   * Ritorna l'utente J2EE
   * @return Ritorna l'utente J2EE
   */
  public String getUserJ2EE()
  {
    return userJ2EE;
  }

  /**
   * Riempie lo stack trace del client per poter identificare da dove e' stata
   * fatta la chiamata dell'AS
   * @param callerStackTrace Assegna lo stack trace del client per poter
   * identificare da dove e' stata fatta la chiamata dell'AS
   */
  public void setCallerStackTrace(StackTraceElement[] callerStackTrace)
  {
    // Null on the first send. It is set only when the response asks for the caller's stack trace,
    // just before the pack is resent.
    this.callerStackTrace = callerStackTrace;
  }

  /**
   * Ritorna lo stack trace del client per poter identificare da dove e' stata
   * fatta la chiamata dell'AS
   * @return Ritorna lo stack trace del client per poter identificare da dove e' stata
   * fatta la chiamata dell'AS
   */
  public StackTraceElement[] getCallerStackTrace()
  {
    return callerStackTrace;
  }

}
