/*
 * Calls the static session-store methods of AutBLGJNDIMan through reflection, with no compile-time
 * reference to that class. The class is resolved by name only when a method is first needed. Each
 * public method looks up its target Method once and keeps it in a static field for later calls. It
 * then invokes that method with a null receiver and turns reflective failures into
 * AutEXCSessionException. The overloads without a Context pass null for it, which leaves the
 * choice of context to the target.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.log.AutLogSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javax.naming.Context;

public class AutBLGJNDIManClient {

  /**
   * Used only by getUserSession, which logs session exceptions at error level.
   */
  private static AutLogSession sessionLog = new AutLogSession(AutBLGJNDIManClient.class); 
  
  /**
   * Cached handles, one per target method; each stays null until its first successful lookup, and
   * a failed lookup throws before the assignment, so the next call tries again.
   */
  private static Method setUserSessionMethod = null;
  private static Method getUserSessionMethod = null;
  private static Method getAllUserSessionNamesMethod = null;
  
  private static Method getGlobalSessionMethod = null;
  private static Method setGlobalSessionMethod = null;
  
  private static Method updateLastActivityDateMethod = null;

  /**
   * Class.forName resolves the class with this class's loader; getDeclaredMethod matches methods
   * of any access level but only those declared on AutBLGJNDIMan itself. Both lookup failures are
   * wrapped as AutEXCSessionException.
   */
  private static Method getMethod(String methName, Class[] params) throws AutEXCSessionException {
    Class manCls;
    try {
      manCls = Class.forName("it.saga.library.authentication.AutBLGJNDIMan");
      return manCls.getDeclaredMethod(methName, params);
    }
    catch (ClassNotFoundException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
    catch (NoSuchMethodException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
  }

  public static void setUserSession(String j2eeUserName, String targetJ2eeUserName, AutDACUserSessionJNDI userSessionObj) throws AutEXCSessionException {
    setUserSession(null, j2eeUserName, targetJ2eeUserName, userSessionObj);
  }

  public static void setUserSession(Context ctx, String j2eeUserName, String targetJ2eeUserName, AutDACUserSessionJNDI userSessionObj) throws AutEXCSessionException {
    try {
      // The parameter types must match the target's declared signature exactly, including Context
      // first, or getMethod throws.
      setUserSessionMethod = setUserSessionMethod != null ? setUserSessionMethod : getMethod("setUserSession", new Class[] {Context.class, String.class, String.class, AutDACUserSessionJNDI.class});
      // The null receiver only works because the target is invoked as a static method.
      setUserSessionMethod.invoke(null, new Object[] {ctx, j2eeUserName, targetJ2eeUserName, userSessionObj});
    }
    catch (InvocationTargetException exc) {
      // Prints the cause's stack trace, then wraps the InvocationTargetException itself rather
      // than the cause, unlike getUserSession.
      if (exc.getTargetException() != null) exc.getTargetException().printStackTrace();
      throw AutEXCSessionException.wrap(exc);
    }
    catch (IllegalAccessException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
  }

  public static AutDACUserSessionJNDI getUserSession(String j2eeUserName, String userSessionName) throws AutEXCSessionException {
    return getUserSession(null, j2eeUserName, userSessionName);
  }

  public static AutDACUserSessionJNDI getUserSession(Context ctx, String j2eeUserName, String userSessionName) throws AutEXCSessionException {
    // Defaults printExceptionStackTrace to true.
    return getUserSession(ctx, j2eeUserName, userSessionName, true);
  }

  public static AutDACUserSessionJNDI getUserSession(String j2eeUserName, String userSessionName, boolean printExceptionStackTrace) throws AutEXCSessionException  {
    return getUserSession(null, j2eeUserName, userSessionName, printExceptionStackTrace);
  }

  public static AutDACUserSessionJNDI getUserSession(Context ctx, String j2eeUserName, String userSessionName, boolean printExceptionStackTrace) throws AutEXCSessionException  {
    try {
      getUserSessionMethod = getUserSessionMethod != null ? getUserSessionMethod : getMethod("getUserSession", new Class[] {Context.class, String.class, String.class});
      return (AutDACUserSessionJNDI) getUserSessionMethod.invoke(null, new Object[] {ctx, j2eeUserName, userSessionName});
    }
    catch (InvocationTargetException exc) {
      // Expected session errors are logged as one error line with just the message; any other
      // cause prints a full stack trace.
      if (exc.getTargetException() != null) {
        if (exc.getTargetException() instanceof AutEXCSessionException) {
          if (sessionLog.isErrorEnabled()) sessionLog.error("Errore cercando di ottenere una userSession [AutEXCSessionException]: " + exc.getTargetException().getMessage());
        }
        else
          exc.getTargetException().printStackTrace();
      }
      // Wraps the underlying cause when there is one, so callers get the target's exception
      // instead of the reflection wrapper.
      if (exc.getTargetException() != null)
        throw AutEXCSessionException.wrap(exc.getTargetException());
      else
        throw AutEXCSessionException.wrap(exc);
    }
    catch (Throwable exc) {
      if (printExceptionStackTrace) CdtUtils.printExceptionStackTrace(exc);
      throw AutEXCSessionException.wrap(exc);
    }
  }

  public static String[] getAllUserSessionNames(String j2eeUserName) throws AutEXCSessionException {
    try {
      getAllUserSessionNamesMethod = getAllUserSessionNamesMethod != null ? getAllUserSessionNamesMethod : getMethod("getAllUserSessionNames", new Class[] {String.class});
      return (String[]) getAllUserSessionNamesMethod.invoke(null, new Object[] {j2eeUserName});
    }
    catch (InvocationTargetException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
    catch (IllegalAccessException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
  }

  public static AutDACGlobalSessionJNDI getGlobalSession(String j2eeUserName, AutCFGUserSession userSession) throws AutEXCSessionException {
    try {
      getGlobalSessionMethod = getGlobalSessionMethod != null ? getGlobalSessionMethod : getMethod("getGlobalSession", new Class[] {String.class, AutCFGUserSession.class});
      return (AutDACGlobalSessionJNDI) getGlobalSessionMethod.invoke(null, new Object[] {j2eeUserName, userSession});
    }
    catch (InvocationTargetException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
    catch (IllegalAccessException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
  }

  public static void setGlobalSession(String j2eeUserName, AutCFGUserSession userSession, AutDACGlobalSessionJNDI globalSessionObj) throws AutEXCSessionException {
    try {
      setGlobalSessionMethod = setGlobalSessionMethod != null ? setGlobalSessionMethod : getMethod("setGlobalSession", new Class[] {String.class, AutCFGUserSession.class, AutDACGlobalSessionJNDI.class});
      setGlobalSessionMethod.invoke(null, new Object[] {j2eeUserName, userSession, globalSessionObj});
    }
    catch (InvocationTargetException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
    catch (IllegalAccessException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
  }

  public static void updateLastActivityDate(String j2eeUsername, String userSessionName, Date lastActivityDate, Long sessionTimeoutMS) throws AutEXCSessionException {
    try {
      updateLastActivityDateMethod = updateLastActivityDateMethod != null ? updateLastActivityDateMethod : getMethod("updateLastActivityDate", new Class[] {String.class, String.class, Date.class, Long.class});
      updateLastActivityDateMethod.invoke(null, new Object[] {j2eeUsername, userSessionName, lastActivityDate, sessionTimeoutMS});
    }
    catch (InvocationTargetException exc) {
      // The cause becomes a SagaException first. An Exception is used directly, while any other
      // Throwable, such as an Error, is wrapped in a new Exception because this constructor takes
      // an Exception.
      SagaException sexc = (exc.getTargetException() != null) ?
          new SagaException(exc.getTargetException() instanceof Exception ? (Exception)exc.getTargetException() : new Exception(exc.getTargetException())) :
          new SagaException(exc);
      throw AutEXCSessionException.wrap(sexc);
    }
    catch (IllegalAccessException exc) {
      throw AutEXCSessionException.wrap(exc);
    }
  }
  
}
