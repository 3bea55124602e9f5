/*
 * Empty serializable result that holds no fields and carries nothing back.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutRegisterCacheResult implements Serializable {
	public AutRegisterCacheResult() {
		// NOP
	}

}
