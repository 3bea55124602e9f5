/*
 * Serializable parameters holding a web-services flag and a list of altered rows, both fixed at
 * construction and exposed by getters only.
 */
package it.saga.library.common.misc;

import java.io.Serializable;
import java.util.List;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Parametri per il salvataggio della configurazione 
*  <strong>Doc:</strong>
**/
public class CmnSaveConfigParams implements Serializable
{
	private boolean webServicesEnabled;
	/**
	 * Raw List whose element type is not declared; it is kept and returned as the same reference.
	 */
	private List logConfigAlteredRows;
	

	public CmnSaveConfigParams(boolean webServicesEnabled, List logConfigAlteredRows)
	{
		this.webServicesEnabled = webServicesEnabled;
		this.logConfigAlteredRows = logConfigAlteredRows;
	}

	public boolean isWebServicesEnabled()
	{
		return webServicesEnabled;
	}

	public List getLogConfigAlteredRows()
	{
		return logConfigAlteredRows;
	}

}
