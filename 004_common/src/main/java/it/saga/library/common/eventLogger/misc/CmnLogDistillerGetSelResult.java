/*
 * Serializable result wrapping one CdtDACPkBaseClass value named sel. The value is given at
 * construction and can be replaced through a chained setter.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;

public class CmnLogDistillerGetSelResult implements Serializable
{
	public CmnLogDistillerGetSelResult(CdtDACPkBaseClass sel)
	{
		this.sel = sel;
	}
	
	private CdtDACPkBaseClass sel;
	public CdtDACPkBaseClass getSel() { return sel; }
	public CmnLogDistillerGetSelResult setSel(CdtDACPkBaseClass value) { sel = value; return this; }
}
