/*
 * Describes why a user account is to be disabled: either after failures or after inactivity.
 * Instances come from the static factories, which fix the private reason code, and the class has
 * no setters. The two-argument overloads pass null for the security rules and the JRE version.
 * Callers read the reason only through isDueToFailure and isDueToInactivity, because the raw code
 * has no getter.
 */
package it.saga.library.authentication.misc;

import it.saga.library.common.misc.CmnJavaVersion;
import it.saga.pubblici.utentiruoli.misc.UtrAccountSecurityRules;

import java.io.Serializable;

public class AutDisableAccountParams
implements Serializable {
  /* Ctors */
  private AutDisableAccountParams(UtrAccountSecurityRules accountSecurityRules, Long idUser, byte[] callingIP, CmnJavaVersion jreVersion, int reason) {
    this.accountSecurityRules = accountSecurityRules;
    this.idUser = idUser;
    this.callingIP = callingIP;
    this.jreVersion = jreVersion;
    this.reason = reason;
  }

  /**
   * This overload passes null for accountSecurityRules and jreVersion, so readers of those getters
   * must handle their absence.
   */
  public static AutDisableAccountParams newDisabledDueToFailureParams(Long idUser, byte[] callingIP) {
    return newDisabledDueToFailureParams(null, idUser, callingIP, null);
  }

  public static AutDisableAccountParams newDisabledDueToFailureParams(UtrAccountSecurityRules accountSecurityRules, Long idUser, byte[] callingIP, CmnJavaVersion jreVersion) {
    return new AutDisableAccountParams(accountSecurityRules, idUser, callingIP, jreVersion, AutDisableAccountParams.DISABLED_DUE_TO_FAILURE);
  }

  public static AutDisableAccountParams newDisabledDueToInactivityParams(Long idUser, byte[] callingIP) {
    return newDisabledDueToInactivityParams(null, idUser, callingIP, null);
  }

  public static AutDisableAccountParams newDisabledDueToInactivityParams(UtrAccountSecurityRules accountSecurityRules, Long idUser, byte[] callingIP, CmnJavaVersion jreVersion) {
    return new AutDisableAccountParams(accountSecurityRules, idUser, callingIP, jreVersion, AutDisableAccountParams.DISABLED_DUE_TO_INACTIVITY);
  }


  /* Accessors */
  private UtrAccountSecurityRules accountSecurityRules;
  private Long idUser;
  private byte[] callingIP;
  private CmnJavaVersion jreVersion;
  /**
   * Holds DISABLED_DUE_TO_FAILURE (1) or DISABLED_DUE_TO_INACTIVITY (2), as set by the factory
   * that built the object.
   */
  private int reason;

  public UtrAccountSecurityRules getAccountSecurityRules() { return accountSecurityRules; }
  public Long getIdUser() { return idUser; }
  /**
   * Returns the stored array reference itself, so a caller that changes it also changes this
   * object.
   */
  public byte[] getCallingIP() { return callingIP; }
  public CmnJavaVersion getJREVersion() { return jreVersion; }


  /* Computed properties */
  public boolean isDueToFailure() { return reason == AutDisableAccountParams.DISABLED_DUE_TO_FAILURE; }
  public boolean isDueToInactivity() { return reason == AutDisableAccountParams.DISABLED_DUE_TO_INACTIVITY; }


  /* Costants */
  private static final int DISABLED_DUE_TO_FAILURE = 1;
  private static final int DISABLED_DUE_TO_INACTIVITY = 2;

}
