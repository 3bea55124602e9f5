/*
 * Serializable reply that holds the cache descriptors matching a list query, storing and returning
 * the same array reference.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.cache.AutCacheDescriptor;

import java.io.Serializable;

public class AutListCacheResult
implements Serializable {
  /* Ctors. */
  public AutListCacheResult(AutCacheDescriptor[] descriptors) {
    this.descriptors = descriptors;
  }


  /* Accessors */
  private AutCacheDescriptor[] descriptors;

  public AutCacheDescriptor[] getDescriptors() { return descriptors; }

}
