/*
 * Holds five independent flags that choose which cache levels to realign: client, user session,
 * user, global session and global. The constructor sets all five at once. Each setter returns
 * this, so single flags can be changed in a chain after construction. No flag implies or clears
 * another; the class only records the choices.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutForceEverybodyCachesRealignParams
implements Serializable {
  /* Ctors */
  public AutForceEverybodyCachesRealignParams(boolean realignClient, boolean realignUserSession, boolean realignUser, boolean realignGlobalSession, boolean realignGlobal) {
    this.realignClient = realignClient;
    this.realignUserSession = realignUserSession;
    this.realignUser = realignUser;
    this.realignGlobalSession = realignGlobalSession;
    this.realignGlobal = realignGlobal;
  }


  /* Accessors */
  private boolean realignClient;
  private boolean realignUserSession;
  private boolean realignUser;
  private boolean realignGlobalSession;
  private boolean realignGlobal;

  public boolean isRealignClient() { return realignClient; }
  /**
   * Because setters return this, new AutForceEverybodyCachesRealignParams(false, false, false,
   * false, false).setRealignGlobal(true) selects only the global level.
   */
  public AutForceEverybodyCachesRealignParams setRealignClient(boolean realignClient) { this.realignClient = realignClient; return this; }

  public boolean isRealignUserSession() { return realignUserSession; }
  public AutForceEverybodyCachesRealignParams setRealignUserSession(boolean realignUserSession) { this.realignUserSession = realignUserSession; return this; }

  public boolean isRealignUser() { return realignUser; }
  public AutForceEverybodyCachesRealignParams setRealignUser(boolean realignUser) { this.realignUser = realignUser; return this; }

  public boolean isRealignGlobalSession() { return realignGlobalSession; }
  public AutForceEverybodyCachesRealignParams setRealignGlobalSession(boolean realignGlobalSession) { this.realignGlobalSession = realignGlobalSession; return this; }

  public boolean isRealignGlobal() { return realignGlobal; }
  public AutForceEverybodyCachesRealignParams setRealignGlobal(boolean realignGlobal) { this.realignGlobal = realignGlobal; return this; }

}
