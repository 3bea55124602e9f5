/*
 * Serializable holder for one CmnSuiteInfo, set only in the constructor and read back through its
 * getter.
 */
package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Risultato dell'evento server-side $GetSuiteInfo$
*  <strong>Doc:</strong>
**/
public class CmnGetSuiteInfoResult implements Serializable
{
	private CmnSuiteInfo suiteInfo;
	

	/**
	 * Null is accepted and returned unchanged.
	 */
	public CmnGetSuiteInfoResult(CmnSuiteInfo suiteInfo)
	{
		this.suiteInfo = suiteInfo;
	}

	public CmnSuiteInfo getSuiteInfo()
	{
		return suiteInfo;
	}

}
