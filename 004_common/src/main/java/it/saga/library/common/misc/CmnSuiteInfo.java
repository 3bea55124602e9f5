package it.saga.library.common.misc;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Informazioni sulla suite
*  <strong>Doc:</strong>
**/
public class CmnSuiteInfo implements Serializable
{
	/**
	 * Shared default instance with fixed values; it has no setters, so it cannot be changed
	 * through this class.
	 */
	public static final CmnSuiteInfo DEFAULT = new CmnSuiteInfo("Sicr@Web", "sicraweb", "Example Software S.p.A.", "examplesoftware");
	/** Descrizione della suite (visualizzata) */
	private String des;
	/** Nome della suite (tecnico) */
	private String name;
	/** Descrizione della company (visualizzata) */
	private String companyDes;
	/** Nome della company (tecnico) */
	private String companyName;
	

	public CmnSuiteInfo(String des, String name, String companyDes, String companyName)
	{
		this.des = des;
		this.name = name;
		this.companyDes = companyDes;
		this.companyName = companyName;
	}

	public String getDes()
	{
		return des;
	}

	public String getName()
	{
		return name;
	}

	public String getCompanyDes()
	{
		return companyDes;
	}

	public String getCompanyName()
	{
		return companyName;
	}

}
