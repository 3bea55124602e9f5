/*
 * Filter for listing session descriptors. It holds a name filter array, flags for interactive,
 * server-side and service sessions, and a set of session ids to skip. The constructor leaves
 * service sessions out until setIncludeService(true) is called.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;
import java.util.ArrayList;

public class AutGetAllJ2EESessionDescriptorParams
implements Serializable {
  /* Ctors */
  public AutGetAllJ2EESessionDescriptorParams(String[] j2eeFilter, boolean includeInteractive, boolean includeServerSide) {
    this.j2eeFilter = j2eeFilter;
    this.includeInteractive = includeInteractive;
    this.includeServerSide = includeServerSide;
    includeService = false;
  }


  /* Accessors */
  private String[] j2eeFilter;
  private boolean includeInteractive;
  private boolean includeServerSide;
  private boolean includeService;
  private ArrayList excludedSessionIds = new ArrayList();

  public String[] getJ2eeFilter() { return j2eeFilter; }

  public boolean isIncludeInteractive() { return includeInteractive; }
  public boolean isIncludeServerSide() { return includeServerSide; }

  public AutGetAllJ2EESessionDescriptorParams addExcludedSessionId(long id) {
    Long value = new Long(id);
    // The contains check prevents duplicates, so adding 42 twice stores it once.
    if (! excludedSessionIds.contains(value))
      excludedSessionIds.add(value);
    return this;
  }

  /**
   * Matches by Long.equals on boxed values; a null id gives false because addExcludedSessionId
   * never stores null.
   */
  public boolean isIdSessionExcluded(Long id) { return excludedSessionIds.contains(id); }

  public boolean isIncludeService() { return includeService; }
  public AutGetAllJ2EESessionDescriptorParams setIncludeService(boolean value) { includeService = value; return this; }

}
