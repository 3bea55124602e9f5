/*
 * Serializable result that bundles a web-services flag, an array of application descriptors and a
 * list of rows. All three are set only in the constructor and read through getters, with no
 * setters.
 */
package it.saga.library.common.misc;

import it.saga.library.common.CmnDACAppDescriptor;

import java.io.Serializable;
import java.util.List;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Risultato di una lettura della configurazione corrente
*  <strong>Doc:</strong>
**/
public class CmnReadConfigResult implements Serializable 
{
	private boolean webServicesEnabled;
	private CmnDACAppDescriptor[] logConfigApps;
	/**
	 * Raw List with no declared element type; callers must cast its rows.
	 */
	private List logConfigRows;
	

	public CmnReadConfigResult(boolean webServicesEnabled, CmnDACAppDescriptor[] logConfigApps, List logConfigRows)
	{
		this.webServicesEnabled = webServicesEnabled;
		this.logConfigApps = logConfigApps;
		this.logConfigRows = logConfigRows;
	}

	public boolean isWebServicesEnabled()
	{
		return webServicesEnabled; 
	}
	
	public CmnDACAppDescriptor[] getLogConfigApps()
	{
		return logConfigApps;
	}
	
	/**
	 * Returns the stored reference itself, so caller changes show through here.
	 */
	public List getLogConfigRows()
	{
		return logConfigRows;
	}

}
