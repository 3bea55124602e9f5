/*
 * Serializable description of a cache used to register it: hybrid flag, side, granularity, J2EE
 * user, application prefix, name, lifespan and an optional size. Equality and hashing use only the
 * hybrid flag, side, granularity, user, prefix and name. Descriptors that differ only in lifespan
 * or size therefore count as the same cache.
 */
package it.saga.library.authentication.cache;

import it.saga.library.authentication.AutUtils;

import java.io.Serializable;


public class AutCacheDescriptor implements Serializable {

  private boolean hybridCache;
  private AutCache.Side side;
  private AutCache.Granularity granularity;
  private String j2EEUserName;
  private String appPrefix;
  private String name;
  private Long lifeSpanMs;
  private Long sizeBytes;

  @Deprecated
  public AutCacheDescriptor(
      AutCache.Side side, AutCache.Granularity granularity,
      String appPrefix, String name, Long lifeSpanMs) {
    // This form, used by AutCache.register, marks the cache hybrid and leaves the J2EE user name
    // null.
    hybridCache = true;
    this.side = side;
    this.granularity = granularity;
    this.appPrefix = appPrefix;
    this.name = name;
    this.lifeSpanMs = lifeSpanMs;

  }
  @Deprecated
  public AutCacheDescriptor(
      boolean hybridCache, AutCache.Granularity granularity,
      String j2EEUserName, String appPrefix, String name, Long lifeSpanMs) {
    this.hybridCache = hybridCache;
    // This form always sets the side to SERVER, whatever the hybrid flag.
    this.side = AutCache.Side.SERVER;
    this.granularity = granularity;
    this.j2EEUserName = j2EEUserName;
    this.appPrefix = appPrefix;
    this.name = name;
    this.lifeSpanMs = lifeSpanMs;

  }
  public boolean isHybridCache() {
    return hybridCache;
  }
  public AutCache.Side getSide() {
    return side;
  }
  public AutCache.Granularity getGranularity() {
    return granularity;
  }
  public String getJ2EEUserName() {
    return j2EEUserName;
  }
  public String getAppPrefix() {
    return appPrefix;
  }
  public String getName() {
    return name;
  }
  public Long getLifeSpanMs() {
    return lifeSpanMs;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {return false;}
    if (o == this) {return true;}
    if (!(o instanceof AutCacheDescriptor)) {return false;}
    AutCacheDescriptor other = (AutCacheDescriptor)o;
    // lifeSpanMs and sizeBytes are deliberately left out, matching hashCode.
    return this.hybridCache == other.hybridCache &&
        AutUtils.equals(this.side, other.side) &&
        AutUtils.equals(this.granularity, other.granularity) &&
        AutUtils.equals(this.j2EEUserName, other.j2EEUserName) &&
        AutUtils.equals(this.appPrefix, other.appPrefix) &&
        AutUtils.equals(this.name, other.name);
  }
  @Override
  public int hashCode() {
    // XOR over the same fields that equals compares, with null fields counting as 0 and the flag
    // as 1 or 0, so equal descriptors get equal hashes.
    return (hybridCache ? 1 : 0) ^
        (side != null ? side.hashCode() : 0) ^
        (granularity != null ? granularity.hashCode() : 0) ^
        (j2EEUserName != null ? j2EEUserName.hashCode() : 0) ^
        (appPrefix != null ? appPrefix.hashCode() : 0) ^
        (name != null ? name.hashCode() : 0);
  }
  public Long getSizeBytes() {
    return sizeBytes;
  }

  /**
   * Returns this so the call can be chained after construction; the size does not affect equality.
   */
  public AutCacheDescriptor setSizeBytes(Long sizeBytes) {
    this.sizeBytes = sizeBytes;
    return this;
  }
}
