/*
 * Pairs a danger-zone descriptor with its pass and, acting as a grid row color provider, chooses
 * the row colors from the state of that pass. The constructor sets both fields, and the setters
 * return the same instance so updates can be chained.
 */
package it.saga.library.common.dangerZone.misc;

import it.saga.library.common.dangerZone.CmnDangerZoneDescriptor;
import it.saga.library.common.dangerZone.CmnDangerZonePass;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.provider.CtlGridRowColorValuesProvider;
import it.saga.library.workflow.WkfColors;

import java.awt.Color;
import java.io.Serializable;

public class CmnDangerZoneStatus
implements Serializable, CtlGridRowColorValuesProvider{
	private CmnDangerZoneDescriptor descriptor;
	private CmnDangerZonePass pass;
	public CmnDangerZoneStatus(CmnDangerZoneDescriptor descriptor,
			CmnDangerZonePass pass) {
		super();
		this.descriptor = descriptor;
		this.pass = pass;
	}
	public CmnDangerZoneDescriptor getDescriptor() {
		return descriptor;
	}
	public CmnDangerZoneStatus setDescriptor(CmnDangerZoneDescriptor descriptor) {
		this.descriptor = descriptor;
		return this;
	}
	public CmnDangerZonePass getPass() {
		return pass;
	}
	public CmnDangerZoneStatus setPass(CmnDangerZonePass pass) {
		this.pass = pass;
		return this;
	}
	
	 @Override
	    public Color[] getRowColorValues(CtlWCNGrid grid) {
	        // A null or revoked pass gives the timeout colors. Otherwise an override pass gives
	        // the warning colors and any other pass the no-timeout colors. For example, a pass
	        // with revoke false and override true enters the first branch and then the inner
	        // override branch, returning the warning colors.
	        if (this.pass != null && !this.pass.isRevoke()) {
	            if (this.pass.isOverride()) {
	                return WkfColors.TODO_TIMEOUTCOLOR_TIMEOUTWARNING;
	            } else {
	                return WkfColors.TODO_TIMEOUTCOLOR_NOTIMEOUT;
	            }
	        } else {
	            return WkfColors.TODO_TIMEOUTCOLOR_TIMEOUT;
	        }
	    }

}
