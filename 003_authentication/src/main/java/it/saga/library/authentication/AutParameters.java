/*
 * Reads and writes named parameters for one application prefix and scope, storing each value as
 * text either in the session given to the constructor or, when none was given, through the static
 * AutCFGClientSession. The typed read and write methods all pass through readParameter and
 * writeParameter, converting the stored text with valueOf, toString or CmnDateUtil. Failures in
 * those two helpers are shown to the user and swallowed. The bulk loadParameters and
 * saveParameters instead let SagaException reach the caller. The descriptor factories build
 * AutDACParamDescriptor objects carrying the current scope and prefix, ready for saveParameters.
 */
package it.saga.library.authentication;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class AutParameters implements Serializable {

  /**
   * Without a session, every read and write goes to AutCFGClientSession, and the scope stays at
   * its global default.
   */
  public AutParameters(String appPrefix) {
    this.appPrefix = appPrefix;
  }

  public AutParameters(String appPrefix, int scope) {
    this.appPrefix = appPrefix;
    this.scope = scope;
  }

  public AutParameters(String appPrefix, AutCFGUserSession session) {
    this.appPrefix = appPrefix;
    this.session = session;
  }

  public AutParameters(String appPrefix, AutCFGUserSession session, int scope) {
    this.appPrefix = appPrefix;
    this.session = session;
    this.scope = scope;
  }

  private String appPrefix = null;
  private AutCFGUserSession session = null;
  /**
   * Scope is read on every call, so a later setScope redirects all following reads, writes and
   * descriptors.
   */
  private int scope = AutCFGParamScope.SCOPE_GLOBAL;

  public int getScope() {
    return scope;
  }

  public void setScope(int scope) {
    this.scope = scope;
  }

  /**
   * Used only by loadParameters as a key filter; null means no filtering.
   */
  private String paramKeyPrefix = null;

  public String getParamKeyPrefix() {
    return paramKeyPrefix;
  }

  public void setParamKeyPrefix(String value) {
    paramKeyPrefix = value;
  }

  /**
   * Boolean.valueOf gives true only for the text "true" in any letter case, so a missing value, a
   * failed read or any other text all read as false.
   */
  public boolean readBoolean(String parameterName) {
    String result = readParameter(parameterName);

    return Boolean.valueOf(result).booleanValue();

  }

  public void writeBoolean(String parameterName, boolean parameterValue) {

    writeParameter(parameterName, Boolean.toString(parameterValue));

  }

  /**
   * Stored text that is not a decimal long makes Long.valueOf throw NumberFormatException, which
   * is not caught here.
   */
  public Long readLong(String parameterName) {
    String result = readParameter(parameterName);
    if (result != null) {
      return Long.valueOf(result);
    }
    else {
      return null;
    }
  }

  /**
   * The value must be non-null, since toString is called on it directly.
   */
  public void writeLong(String parameterName, Long parameterValue) {

    writeParameter(parameterName, parameterValue.toString());

  }

  public Integer readInteger(String parameterName) {
    String result = readParameter(parameterName);
    if (result != null) {
      return Integer.valueOf(result);
    }
    else {
      return null;
    }
  }

  public void writeInteger(String parameterName, Integer parameterValue) {

    writeParameter(parameterName, parameterValue.toString());

  }

  /**
   * Uses the same CmnDateUtil helper pair as writeDate to turn text into a Date and back.
   */
  public Date readDate(String parameterName) {
    String result = readParameter(parameterName);
    if (result != null) {
      return CmnDateUtil.stringToDate(result);
    }
    else {
      return null;
    }
  }

  public void writeDate(String parameterName, Date parameterValue) {

    writeParameter(parameterName, CmnDateUtil.dateToString(parameterValue));

  }

  public String readString(String parameterName) {
    return readParameter(parameterName);
  }

  public void writeString(String parameterName, String parameterValue) {

    writeParameter(parameterName, parameterValue);

  }

  public Double readDouble(String parameterName) {
    String result = readParameter(parameterName);
    if (result != null) {
      return Double.valueOf(result);
    }
    else {
      return null;
    }
  }

  public void writeDouble(String parameterName, Double parameterValue) {

    writeParameter(parameterName, parameterValue.toString());

  }

  /**
   * A session given to the constructor takes priority over the client session. The stored object
   * is cast to String, so a non-String value would raise ClassCastException. On
   * AutEXCSessionException the error is shown with no parent frame and null is returned, so
   * callers cannot tell a failure from a missing parameter.
   */
  private String readParameter(String parameterName) {
    try {
      if (session != null) {
        return (String) session.get(scope, appPrefix, parameterName);
      }
      else {
        return (String) AutCFGClientSession.get(scope, appPrefix, parameterName);
      }
    }
    catch (AutEXCSessionException
        exc) {
      MsgDACContainer.showError((BsfFRMBaseInternalFrame) null, exc);
      exc.printStackTrace();
      return null;
    }

  }

  /**
   * A failed write is reported and printed but not rethrown, so the caller continues as if it
   * succeeded.
   */
  private void writeParameter(String parameterName, String parameterValue) {
    try {
      if (session != null) {
        session.put(scope, appPrefix, parameterName, parameterValue);
      }
      else {
        AutCFGClientSession.put(scope, appPrefix, parameterName, parameterValue);
      }
    }
    catch (AutEXCSessionException
        exc) {
      MsgDACContainer.showError((BsfFRMBaseInternalFrame) null, exc);
      exc.printStackTrace();
      return;
    }
  }

  /**
   * The scope and prefix are captured when the descriptor is built, not when it is saved.
   */
  protected AutDACParamDescriptor newDescriptor(String parameterName, String parameterValue) {
    return new AutDACParamDescriptor(scope, appPrefix, parameterName, parameterValue);
  }

  /**
   * A null Boolean throws NullPointerException here, unlike the Integer and Long variants, which
   * map null to a null value.
   */
  protected AutDACParamDescriptor newDescriptor(String parameterName, Boolean parameterValue) {
    return newDescriptor(parameterName, parameterValue.toString());
  }

  /**
   * objectToString turns a null Integer into a null value instead of failing.
   */
  protected AutDACParamDescriptor parameter(String parameterName, Integer parameterValue) {
    return newDescriptor(parameterName, AutParameters.objectToString(parameterValue));
  }

  protected AutDACParamDescriptor parameter(String parameterName, Long parameterValue) {
    return newDescriptor(parameterName, AutParameters.objectToString(parameterValue));
  }

  protected AutDACParamDescriptor newParameter(String parameterName, Date parameterValue) {
    return newDescriptor(parameterName, CmnDateUtil.dateToString(parameterValue));
  }

  private static Integer stringToInteger(String value) {
    return (value != null) ? Integer.valueOf(value) : null;
  }

  /**
   * Returns null for null input, else the object's own toString.
   */
  private static String objectToString(Object value) {
    return (value != null) ? value.toString() : null;
  }

  /**
   * Fetches every descriptor for this scope and prefix and keeps each one whose key starts with
   * paramKeyPrefix. Entries with a null key are always kept, and with no prefix set all entries
   * are kept. Example: with prefix "grid.", "grid.width" is kept and "form.x" is dropped.
   * Exceptions from the session propagate, unlike the single-value readers.
   */
  public HashMap loadParameters() throws SagaException {

    AutDACParamDescriptor[] pd = (session != null) ?
        session.get(scope, appPrefix) : AutCFGClientSession.get(scope, appPrefix);
    HashMap result = new HashMap(pd.length);
    for (int i = 0; i < pd.length; i++) {
      if (paramKeyPrefix == null || pd[i].getParamKey() == null ||
          pd[i].getParamKey().startsWith(paramKeyPrefix)) {
        result.put(pd[i].getParamKey(), pd[i].getParamValue());
      }
    }
    return result;
  }

  /**
   * Each descriptor carries its own scope and prefix, so this object's scope and appPrefix are not
   * applied here.
   */
  public void saveParameters(AutDACParamDescriptor[] params) throws SagaException {
    if (session != null) {
      session.put(params);
    }
    else {
      AutCFGClientSession.put(params);
    }
  }
}
