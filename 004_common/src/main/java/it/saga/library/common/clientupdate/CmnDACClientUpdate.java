/*
 * Abstract base for a serializable client update. It holds default flags (disabled, mandatory,
 * before logon) and a list of per-OS overrides. The OS-aware getters return the first override
 * whose OS matches and whose flags are not null, falling back to the defaults. Setters and the
 * getters without an OS argument touch only the defaults. Subclasses supply the type, description,
 * need check, apply step and restart requirement.
 */
package it.saga.library.common.clientupdate;

import it.saga.library.common.clientupdate.misc.CmnClientUpdateFlags;
import it.saga.library.common.clientupdate.misc.CmnDACClientUpdateOSException;
import it.saga.library.common.misc.CmnOSSpecifier;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class CmnDACClientUpdate implements Serializable{

	private String appPrefix;
	private CmnClientUpdateFlags clientUpdateFlags = new CmnClientUpdateFlags();
	/**
	 * Holds CmnDACClientUpdateOSException entries in insertion order, as read by
	 * getClientUpdateFlags(os).
	 */
	private ArrayList osExceptions = new ArrayList();

	public String getAppPrefix() {
		return appPrefix;
	}
	public void setAppPrefix(String value) {
		appPrefix = value;
	}
	public abstract String getUpdateType() throws SagaException;
	public abstract String getUpdateDescription() throws SagaException;
	public abstract boolean isUpdateNeeded() throws SagaException;
	/**
	 * The flag lets a failure on a non-mandatory update be reported as false instead of thrown.
	 */
	public abstract boolean applyUpdateIfYouCan(boolean ignoreErrorsOnOptionalFile) throws SagaException;
	public abstract boolean isRestartNeeded() throws SagaException;
	
	
	public CmnClientUpdateFlags getClientUpdateFlags() {
		return(clientUpdateFlags);
	}
	
	/**
	 * Overrides are scanned in the order they were added. A matching override with null flags is
	 * skipped, so a later override for the same OS can still apply.
	 */
	public CmnClientUpdateFlags getClientUpdateFlags(CmnOSSpecifier os) {
		Iterator itr = osExceptions.iterator();
		while(itr.hasNext()) {
			CmnDACClientUpdateOSException ose = (CmnDACClientUpdateOSException)itr.next();
			if (ose.getOS().equals(os)) {
				if (ose.getClientUpdateFlags() != null) {
					return (ose.getClientUpdateFlags());
				}
			}
		}
		return(clientUpdateFlags);
	}
	
	public boolean isDisabled(CmnOSSpecifier os) {
		return(getClientUpdateFlags(os).isDisabled());
	}
	
	public boolean isDisabled() {
		return(clientUpdateFlags.isDisabled());
	}
	
	public void setDisabled(boolean value) {
		clientUpdateFlags.setDisabled(value);
	}
	
	public boolean isMandatory(CmnOSSpecifier os) {
		return(getClientUpdateFlags(os).isMandatory());
	}
	
	public boolean isMandatory() {
		return(clientUpdateFlags.isMandatory());
	}
	
	public void setMandatory(boolean value) {
		clientUpdateFlags.setMandatory(value);
	}
	
	public boolean isBeforeLogon(CmnOSSpecifier os) {
		return(getClientUpdateFlags(os).isBeforeLogon());
	}
	public boolean isBeforeLogon() {
		return(clientUpdateFlags.isBeforeLogon());
	}
	
	public void setBeforeLogon(boolean value) {
		clientUpdateFlags.setBeforeLogon(value);
	}
	
	public void addOSException(CmnDACClientUpdateOSException ose) {
		// Null overrides are dropped, so the cast in getClientUpdateFlags(os) always gets an
		// entry.
		if (ose != null) {
			osExceptions.add(ose);
		}
	}
}
