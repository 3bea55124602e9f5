/*
 * Converts between logon type codes, held as shared Long constants, and their names: local,
 * local_autodetect, sso and ldap. Both directions fall back to local for unknown or null input, so
 * neither returns null.
 */
package it.saga.library.authentication.misc;

public class AutLogonType {
  public static final Long 
      LOGON_TYPE_LOCAL = new Long(0);
  public static final Long 
  LOGON_TYPE_SINGLESIGNON = new Long(1);

  public static final Long 
  LOGON_TYPE_LDAPSERVER = new Long(2);
  
  public static final Long
      LOGON_TYPE_LOCAL_AUTODETECT = new Long(4);

  /** logonTypeFromString */
  public static Long logonTypeFromString(String text) {
    // Calling equals on the literal makes the check case-sensitive and null-tolerant, so null or
    // 'LDAP' falls through to LOGON_TYPE_LOCAL.
    if ("local".equals(text))
      return LOGON_TYPE_LOCAL;
    
    if ("local_autodetect".equals(text))
        return LOGON_TYPE_LOCAL_AUTODETECT;

    if ("sso".equals(text))
      return LOGON_TYPE_SINGLESIGNON;
    
    if ("ldap".equals(text))
        return LOGON_TYPE_LDAPSERVER;

    // Result is NotNull
    return LOGON_TYPE_LOCAL;
  }

  /** stringFromLogonType */
  public static String stringFromLogonType(Long value) {
    // Uses Long.equals, so new Long(2) still maps to 'ldap', while 3 or null maps to 'local'.
    if (AutLogonType.LOGON_TYPE_LOCAL.equals(value))
      return "local";
    
    if (AutLogonType.LOGON_TYPE_LOCAL_AUTODETECT.equals(value))
        return "local_autodetect";

    if (AutLogonType.LOGON_TYPE_SINGLESIGNON.equals(value))
      return "sso";
    
    if (AutLogonType.LOGON_TYPE_LDAPSERVER.equals(value))
        return "ldap";
    
    // Result is NotNull
    return "local";
  }
}
