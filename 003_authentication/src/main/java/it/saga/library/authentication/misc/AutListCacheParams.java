/*
 * Decides whether a cache descriptor matches a query. Side and granularity are compared for
 * equality when they are set. The J2EE user name, application prefix and name each use their own
 * MatchMode, which defaults to EQUALS and cannot become null. matches(AutCacheDescriptor) checks
 * each non-null criterion in turn and stops at the first mismatch, so a filter with nothing set
 * matches any non-null descriptor.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.cache.AutCache;
import it.saga.library.authentication.cache.AutCacheDescriptor;

import java.io.Serializable;
import java.util.regex.Pattern;

public class AutListCacheParams
implements Serializable {
  /* MatchMode */
  public static class MatchMode implements Serializable {
    private MatchMode(int value) {
      this.value = value;
    }

    private int value;

    /**
     * isEquals-style checks compare the whole combination, while the FlagSet checks test one bit:
     * EQUALS_IGNORECASE (1|4 = 5) fails isEquals but passes isEqualsFlagSet.
     */
    public boolean isEquals() { return value == AutListCacheParams.MatchMode.EQUALS.value; }
    public boolean isEqualsFlagSet() { return (value & AutListCacheParams.MatchMode.I_EQUALS) == AutListCacheParams.MatchMode.I_EQUALS; }
    public boolean isEqualsIgnorecase() { return value == AutListCacheParams.MatchMode.EQUALS_IGNORECASE.value; }

    public boolean isIgnorecaseFlagSet() { return (value & AutListCacheParams.MatchMode.I_IGNORECASE) == AutListCacheParams.MatchMode.I_IGNORECASE; }

    public boolean isLike() { return value == AutListCacheParams.MatchMode.LIKE.value; }
    public boolean isLikeFlagSet() { return (value & AutListCacheParams.MatchMode.I_LIKE) == AutListCacheParams.MatchMode.I_LIKE; }
    public boolean isLikeAutojolly() { return value == AutListCacheParams.MatchMode.LIKE_AUTOJOLLY.value; }
    public boolean isAutojollyFlagSet() { return (value & AutListCacheParams.MatchMode.I_AUTOJOLLY) == AutListCacheParams.MatchMode.I_AUTOJOLLY; }
    public boolean isLikeIgnorecase() { return value == AutListCacheParams.MatchMode.LIKE_IGNORECASE.value; }
    public boolean isLikeAutojollyIgnorecase() { return value == AutListCacheParams.MatchMode.LIKE_AUTOJOLLY_IGNORECASE.value; }

    public boolean equals(Object o) {
      if (o == null)
        return false;

      if (o == this)
        return true;

      if (! (o instanceof AutListCacheParams.MatchMode))
        return false;

      return (((AutListCacheParams.MatchMode)o).value == value);
    }

    public int hashCode() {
      return value;
    }

    /**
     * EQUALS or LIKE chooses the comparison, and IGNORECASE and AUTOJOLLY modify it; the combined
     * constants below put AUTOJOLLY only with LIKE.
     */
    private final static int I_EQUALS = 1;
    private final static int I_LIKE = 2;
    private final static int I_IGNORECASE = 4;
    private final static int I_AUTOJOLLY = 8;

    public final static AutListCacheParams.MatchMode EQUALS = new AutListCacheParams.MatchMode(I_EQUALS); // All equals
    public final static AutListCacheParams.MatchMode EQUALS_IGNORECASE = new AutListCacheParams.MatchMode(I_EQUALS | I_IGNORECASE);
    public final static AutListCacheParams.MatchMode LIKE = new AutListCacheParams.MatchMode(I_LIKE);
    public final static AutListCacheParams.MatchMode LIKE_AUTOJOLLY = new AutListCacheParams.MatchMode(I_LIKE | I_AUTOJOLLY);
    public final static AutListCacheParams.MatchMode LIKE_IGNORECASE = new AutListCacheParams.MatchMode(I_LIKE | I_IGNORECASE);
    public final static AutListCacheParams.MatchMode LIKE_AUTOJOLLY_IGNORECASE = new AutListCacheParams.MatchMode(I_LIKE | I_AUTOJOLLY | I_IGNORECASE);
  }


  /* Accessors */
  private AutCache.Side side; // null-able
  public AutCache.Side getSide() { return side; }
  public AutListCacheParams setSide(AutCache.Side side) { this.side = side; return this; }

  private AutCache.Granularity granularity; // null-able
  public AutCache.Granularity getGranularity() { return granularity; }
  public AutListCacheParams setGranularity(AutCache.Granularity granularity) { this.granularity = granularity; return this; }

  private AutListCacheParams.MatchMode j2EEUserNameMatchMode = AutListCacheParams.MatchMode.EQUALS; // Not null-able
  public AutListCacheParams.MatchMode getJ2EEUserNameMatchMode() { return j2EEUserNameMatchMode; }
  /**
   * A null argument falls back to EQUALS, which keeps the mode non-null for the private matches
   * helper that calls methods on it.
   */
  public AutListCacheParams setJ2EEUserNameMatchMode(AutListCacheParams.MatchMode j2EEUserNameMatchMode) { this.j2EEUserNameMatchMode = ((j2EEUserNameMatchMode != null) ? j2EEUserNameMatchMode : AutListCacheParams.MatchMode.EQUALS); return this; }

  private String j2EEUserName; // null-able
  public String getJ2EEUserName() { return j2EEUserName; }
  public AutListCacheParams setJ2EEUserName(String j2EEUserName) { this.j2EEUserName = j2EEUserName; return this; }

  private AutListCacheParams.MatchMode appPrefixMatchMode = AutListCacheParams.MatchMode.EQUALS; // Not null-able
  public AutListCacheParams.MatchMode getAppPrefixMatchMode() { return appPrefixMatchMode; }
  public AutListCacheParams setAppPrefixMatchMode(AutListCacheParams.MatchMode appPrefixMatchMode) { this.appPrefixMatchMode = ((appPrefixMatchMode != null) ? appPrefixMatchMode : AutListCacheParams.MatchMode.EQUALS); return this; }

  private String appPrefix; // null-able
  public String getAppPrefix() { return appPrefix; }
  public AutListCacheParams setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; return this; }

  private AutListCacheParams.MatchMode nameMatchMode = AutListCacheParams.MatchMode.EQUALS; // Not null-able
  public AutListCacheParams.MatchMode getNameMatchMode() { return nameMatchMode; }
  public AutListCacheParams setNameMatchMode(AutListCacheParams.MatchMode nameMatchMode) { this.nameMatchMode = ((nameMatchMode != null) ? nameMatchMode : AutListCacheParams.MatchMode.EQUALS); return this; }

  private String name; // null-able
  public String getName() { return name; }
  public AutListCacheParams setName(String name) { this.name = name; return this; }


  /* Methods */

	private boolean matches(AutListCacheParams.MatchMode mode, String pattern, String text) {
    // Returns true when there is no pattern and false when the text is null; otherwise it compares
    // by equality or by wildcard, where '?' matches one character and '*' matches any run.
    String strRegex;
    StringBuffer regex;

    if (pattern == null)
      return true;

    if (text == null)
      return false;

    // Equality modes return here, so '*' and '?' in an EQUALS pattern are compared literally.
    if (mode.isEqualsFlagSet()) {
      return
          (mode.isIgnorecaseFlagSet() ? pattern.equalsIgnoreCase(text) : pattern.equals(text));
    }

    // Upper-casing both sides before the regex is built makes the wildcard match ignore case
    // without regex flags.
    if (mode.isIgnorecaseFlagSet()) {
      pattern = pattern.toUpperCase();
      text = text.toUpperCase();
    }

    if (mode.isAutojollyFlagSet()) {
      // Only a pattern with no '*' is wrapped: 'adm' becomes '*adm*' and matches 'sysadmin', while
      // 'adm*' stays as it is and needs a prefix match.
      if (pattern.indexOf('*') < 0)
        pattern = ("*" + pattern + "*");
    }

    // Convert, ?, * to java regex
    regex = new StringBuffer();

    char ch;
    for (int c=0; c < pattern.length(); ++c) {
      ch = pattern.charAt(c);
      // Each character maps on its own, so 'a.b?' becomes \Qa\E\Q.\E\Qb\E. and the pattern's dot
      // matches only a literal dot.
      if (ch == '?')
        regex.append(".");
      else if (ch == '*')
        regex.append(".*");
      else
        regex.append(Pattern.quote("" + ch)); // any other char is matched literally
    }
    strRegex = regex.toString();

    // String.matches needs the whole text to match, so 'ab?' matches 'abc' but not 'abcd'.
    return text.matches(strRegex);
	}

  public boolean matches(AutCacheDescriptor descr) {
    if (descr == null)
      return false;

    // Every set criterion must pass, so the order of the checks only decides which mismatch
    // returns false first.
    if (side != null) {
      if (! side.equals(descr.getSide()))
        return false;
    }

    if (granularity != null) {
      if (! granularity.equals(descr.getGranularity()))
        return false;
    }

    if (j2EEUserName != null) {
      if (! matches(j2EEUserNameMatchMode, j2EEUserName, descr.getJ2EEUserName()))
        return false;
    }

    if (appPrefix != null) {
      if (! matches(appPrefixMatchMode, appPrefix, descr.getAppPrefix()))
        return false;
    }

    if (name != null) {
      if (! matches(nameMatchMode, name, descr.getName()))
        return false;
    }

    return true;
  }

}
