/*
 * Query holding an application prefix, a parameter key prefix, a scope code and a user id. Every
 * setter returns this, so calls can be chained. The scope is a nullable Integer, and the helpers
 * map it to the codes 4 (global) and 2 (user).
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutFRMParametersParams
implements Serializable {
  public String getAppPrefix() { return appPrefix; }
  public AutFRMParametersParams setAppPrefix(String value) { appPrefix = value; return this; }

  public String getParamKeyPrefix() { return paramKeyPrefix; }
  public AutFRMParametersParams setParamKeyPrefix(String value) { paramKeyPrefix = value; return this; }

  public Integer getScope() { return scope; }
  public AutFRMParametersParams setScope(Integer value) { scope = value; return this; }
  /**
   * Boxes the primitive, so setScope(4) and setScopeGlobal() store equal values.
   */
  public AutFRMParametersParams setScope(int value) { scope = new Integer(value); return this; }

  // Scope codes: 4 = global, 2 = user
  public boolean isScopeGlobal() { return new Integer(4).equals(scope); }
  public AutFRMParametersParams setScopeGlobal() { scope = new Integer(4); return this; }

  /**
   * Calling equals on the constant keeps this null-tolerant, so a null scope yields false rather
   * than an exception.
   */
  public boolean isScopeUser() { return new Integer(2).equals(scope); }
  public AutFRMParametersParams setScopeUser() { scope = new Integer(2); return this; }

  public Long getIdUser() { return idUser; }
  public AutFRMParametersParams setIdUser(Long value) { idUser = value; return this; }


  /* Internals */
  private String appPrefix;
  private String paramKeyPrefix;
  private Integer scope;
  private Long  idUser;

}
