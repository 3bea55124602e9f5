/*
 * Pairs an OS specifier with the update flags that apply to it. The constructor sets both values,
 * and each setter replaces one of them and returns this for chaining.
 */
package it.saga.library.common.clientupdate.misc;

import it.saga.library.common.misc.CmnOSSpecifier;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CmnDACClientUpdateOSException	implements Serializable {

	private CmnOSSpecifier os;
	private CmnClientUpdateFlags clientUpdateFlags;

	public CmnDACClientUpdateOSException(CmnOSSpecifier os, CmnClientUpdateFlags clientUpdateFlags) {
		this.os = os;
		this.clientUpdateFlags = clientUpdateFlags;
	}

	public CmnOSSpecifier getOS() {
		return os;
	}

	public CmnDACClientUpdateOSException setOS(CmnOSSpecifier value) {
		os = value;
		return this;
	}

	public CmnClientUpdateFlags getClientUpdateFlags() {
		return clientUpdateFlags;
	}

	public CmnDACClientUpdateOSException setClientUpdateFlags(CmnClientUpdateFlags value) {
		clientUpdateFlags = value;
		return this;
	}

}
