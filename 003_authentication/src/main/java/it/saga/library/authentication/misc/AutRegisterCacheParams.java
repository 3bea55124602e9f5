/*
 * Serializable holder for a single cache descriptor, set once in the constructor and exposed
 * through a getter with no setter.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.cache.AutCacheDescriptor;

import java.io.Serializable;

public class AutRegisterCacheParams implements Serializable {

	private AutCacheDescriptor descriptor;

	public AutRegisterCacheParams(AutCacheDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public AutCacheDescriptor getDescriptor() {
		return descriptor;
	}

}
