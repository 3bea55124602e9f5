/*
 * Requests that a named session be dropped in one of two ways: removed after an optional wait, or
 * turned into a zombie with a lifespan and a cause. The nested DropMode is an enum-like class with
 * two shared instances. Only newRemove and newZombify build instances, and each fills only the
 * fields of its own mode, so the other mode's fields stay at 0 or null.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.AutDACSessionDescriptor;

import java.io.Serializable;

public class AutDropSessionParams
implements Serializable {

  /** DropMode */
  public static class DropMode implements Serializable {
    private DropMode(int value) {
      this.value = value;
    }

    private int value;

    public boolean isRemove() { return AutDropSessionParams.DropMode.I_REMOVE == value; }
    public boolean isZombify() { return AutDropSessionParams.DropMode.I_ZOMBIFY == value; }

    public boolean equals(Object o) {
      if (o == null)
        return false;

      if (o == this)
        return true;

      if (! (o instanceof AutDropSessionParams.DropMode))
        return false;

      // Comparing the int code means a deserialized copy still equals REMOVE or ZOMBIFY even
      // though it is a different instance.
      return (((AutDropSessionParams.DropMode)o).value == value);
    }

    public int hashCode() {
      return value;
    }

    private final static int I_REMOVE = 1;
    private final static int I_ZOMBIFY = 2;

    public final static AutDropSessionParams.DropMode REMOVE = new AutDropSessionParams.DropMode(I_REMOVE);
    public final static AutDropSessionParams.DropMode ZOMBIFY = new AutDropSessionParams.DropMode(I_ZOMBIFY);
  }


  /* Ctors */
  private AutDropSessionParams() {
  }


  /* Builders */
  public static AutDropSessionParams newRemove(String sessionName, long removeWaitMs) {
    AutDropSessionParams result = new AutDropSessionParams();

    result.sessionName = sessionName;
    result.dropMode = AutDropSessionParams.DropMode.REMOVE;
    // Negative waits clamp to 0, so -500 becomes 0 while 1500 stays 1500.
    result.removeWaitMs = Math.max(0, removeWaitMs);

    return result;
  }

  public static AutDropSessionParams newZombify(String sessionName, long zombieLifeSpanMs, AutDACSessionDescriptor.ZombieCause zombieCause) {
    AutDropSessionParams result = new AutDropSessionParams();

    result.sessionName = sessionName;
    result.dropMode = AutDropSessionParams.DropMode.ZOMBIFY;
    // This is clamped the same way, so a negative lifespan such as -1 is stored as 0.
    result.zombieLifeSpanMs = Math.max(0, zombieLifeSpanMs);
    // A null cause becomes ZombieCause.UNKNOWN, so getZombieCause never returns null for a zombify
    // request.
    result.zombieCause = ((zombieCause != null) ? zombieCause : AutDACSessionDescriptor.ZombieCause.UNKNOWN);

    return result;
  }


  /* Accessors */
  private String sessionName;
  private AutDropSessionParams.DropMode dropMode;
  private long removeWaitMs;
  private AutDACSessionDescriptor.ZombieCause zombieCause;
  private long zombieLifeSpanMs;

  public String getSessionName() { return sessionName; }
  public AutDropSessionParams.DropMode getDropMode() { return dropMode; }
  public long getRemoveWaitMs() { return removeWaitMs; }
  public AutDACSessionDescriptor.ZombieCause getZombieCause() { return zombieCause; }
  public long getZombieLifeSpanMs() { return zombieLifeSpanMs; }

}
