/*
 * Editable row describing a logon alias: its name, the name it started with, a J2EE principal and
 * credential, and user credentials. Identity rests on the current name alone, so two aliases with
 * the same name but different passwords are equal and hash alike. As a grid row colour provider,
 * it greys out aliases whose J2EE user differs from the current one. It leaves colouring undecided
 * when no current user is set.
 */
package it.saga.library.authentication.misc;

import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.provider.CtlGridRowColorValuesProvider;

import java.awt.Color;
import java.io.Serializable;

public class AutCfgLogonAlias implements Serializable, CtlGridRowColorValuesProvider
{
	//#region Attributi


	// nuovo nome
	private String name;

	// nome di partenza
	private String nameOri;

	// J2EE principal
	private String j2eeUser;

	// J2EE credential
	private String j2eePassword;

	// credenziali
	private String userName;
	private String userPassword;

	// J2EE principal corrente
	private String currentJ2eeUser;

	// colori
	private static final Color[] otherColor = {null, new Color(200, 200, 200)};


	//#endregion


	//#region Metodi


	public void setName(String name)
	{
		// Renaming changes equals and hashCode, so do not rename an alias while it is a key in a
		// hash set or map.
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setJ2eeUser(String j2eeUser)
	{
		this.j2eeUser = j2eeUser;
	}

	public String getJ2eeUser()
	{
		return j2eeUser;
	}

	public void setJ2eePassword(String j2eePassword)
	{
		this.j2eePassword = j2eePassword;
	}

	public String getJ2eePassword()
	{
		return j2eePassword;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserPassword(String userPassword)
	{
		this.userPassword = userPassword;
	}

	public String getUserPassword()
	{
		return userPassword;
	}


	//#region Ridefinizione Object

	public boolean equals(Object object)
	{
		if(this == object)
			return true;

		if(!(object instanceof AutCfgLogonAlias))
			return false;

		AutCfgLogonAlias other = (AutCfgLogonAlias)object;

		// Null-safe name comparison: two null names count as equal.
		if(name == null ? other.name != null : !name.equals(other.name))
			return false;

		return true;
	}

	public int hashCode()
	{
		final int PRIME = 37;

		int result = 1;

		// Hash comes from the name only, consistent with equals; for example, a null name gives
		// 37*1+0 = 37.
		result = PRIME * result + (name == null ? 0 : name.hashCode());

		return result;
	}

	//#endregion


	public void setCurrentJ2eeUser(String currentJ2eeUser)
	{
		this.currentJ2eeUser = currentJ2eeUser;
	}

	public String getCurrentJ2eeUser()
	{
		return currentJ2eeUser;
	}


	//#region Implementazione interfaccia CtlGridRowColorValuesProvider

	public Color[] getRowColorValues(CtlWCNGrid grid)
	{
		// se non sono in grado di decidere torno null
		if(currentJ2eeUser == null)
			return null;

		// A matching user yields null, the same as the undecided case. A null j2eeUser with a
		// current user set counts as a mismatch and gets the grey colours.
		if(!currentJ2eeUser.equals(j2eeUser))
			return otherColor;

		return null;
	}

	//#endregion


	public void setNameOri(String nameOri)
	{
		this.nameOri = nameOri;
	}

	public String getNameOri()
	{
		return nameOri;
	}


	//#endregion


	//#endregion
}
