/*
 * Grid row for one string configuration parameter (scope, user, application prefix, key, value),
 * inheriting insert and update audit data from CdtDACLogBaseClass. Besides plain accessors it
 * supplies per-cell behaviour: info icon and tooltip, editability, combo items and value colours,
 * which depend on the scope, on whether the row is newly created and on the bound parent frame.
 * When that frame is an AutFRMParameters it can fix the application prefix and force a key prefix
 * in setParamKey. validate rebuilds the row's messages from the three required fields.
 */
package it.saga.library.authentication;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Color;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.swing.Icon;

public class AutDACStringParamDescriptor extends CdtDACLogBaseClass
		implements CtlGridParentFrameBoundedRow, CtlGridMethodsProvider
{
	/**
	 * Shared by all instances and passed back to inizializeEJB on each initEJB call.
	 */
	private static AutBLGParametersHome home = null;

	private static Color[] COLORS_NORMAL = null;
	private static Color[] COLORS_NULL = {null, Color.LIGHT_GRAY};

	private int scope;
	private Long idUser;
	private String appPrefix;
	private String paramKey;
	private String paramValue;

	/**
	 * Not serialized, so after deserialization it is null and every frame-dependent method behaves
	 * as if no AutFRMParameters were bound.
	 */
	private transient BsfFRMBaseInternalFrame parentFrame;

	public void initEJB() throws RemoteException, CreateException
	{
		home = (AutBLGParametersHome)this.inizializeEJB(AutBLGParametersHome.class, home);
		this.myEJB = home.create();
	}

	/**
	 * Any failure is printed and turned into a null return, so callers must handle null.
	 */
	public AutBLGParameters getAutBLGParameters()
	{
		AutBLGParameters autParameters;
		try
		{
			autParameters = AutUtils.getBLGParameters();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			autParameters = null;
		}
		return(autParameters);
	}

	public void setParentFrameBoundValue(BsfFRMBaseInternalFrame value)
	{
		this.parentFrame = value;
	}

	public Icon getInfoIcon()
	{
		// Global-session rows get the grey variant of the icon, while all other scopes get the
		// normal one.
		return((this.scope != AutCFGParamScope.SCOPE_GLOBAL_SESSION) ? AutImages.info : AutImages.infoGray);
	}

	public String getInfoIconTooltipValue()
	{
		// Adds an insert line when an inserting user id exists and a modification line when both
		// dates exist and differ; unknown users show as "???". With neither line the result is
		// null rather than empty HTML.
		String txt = "";
		if (this.getIdUtenteIns() != null)
		{
			UtrDACUtentiruoli utr = UtrService.readUser(this.getIdUtenteIns());
			txt = "Inserito da " + ((utr != null) ? utr.getDescrizione() : "???") +
				" il " + CmnDateUtil.dateToString(this.getDataIns(), "dd/MM/yyyy 'alle ore' HH:mm:ss");
		}
		if ((this.getDataIns() != null) && (this.getDataUpd() != null) &&
				(! this.getDataIns().equals(this.getDataUpd())))
		{
			UtrDACUtentiruoli utr = UtrService.readUser(this.getIdUtenteUpd());
			txt += "<br>Ultima modifica di " + ((utr != null) ? utr.getDescrizione() : "???") +
				" il " + CmnDateUtil.dateToString(this.getDataUpd(), "dd/MM/yyyy 'alle ore' HH:mm:ss");
		}
		if (! "".equals(txt))
			txt = "<html>" + txt + "</html>";
		else
			txt = null;
		return(txt);
	}

	public int getScope()
	{
		return(this.scope);
	}

	public void setScope(int scope)
	{
		this.scope = scope;
	}

	public Long getIdUser()
	{
		return(this.idUser);
	}

	public void setIdUser(Long utente)
	{
		this.idUser = utente;
	}

	public String getAppPrefix()
	{
		return(this.appPrefix);
	}

	public void setAppPrefix(String appPrefix)
	{
		this.appPrefix = appPrefix;
	}

	public Boolean getAppPrefixEditableValue()
	{
		boolean locked = false;
		// The prefix column is editable only on new rows whose frame does not already fix a
		// prefix.
		if (this.parentFrame instanceof AutFRMParameters)
			locked = (((AutFRMParameters)this.parentFrame).getAppPrefix() != null);
		return (this.isCreated() && (! locked)) ? Boolean.TRUE : Boolean.FALSE;
	}

	public CtlComboBoxElement[] getAppPrefixComboValues()
	{
		// Combo items are offered only for new rows in an AutFRMParameters frame, otherwise null.
		if (this.isCreated() && (this.parentFrame instanceof AutFRMParameters))
			return(((AutFRMParameters)this.parentFrame).getAppPrefixColumnComboItems());
		return(null);
	}

	public String getParamKey()
	{
		return(paramKey);	
	}

	public void setParamKey(String paramKey)
	{
		String pkpm = null;
		if (this.parentFrame instanceof AutFRMParameters)
			pkpm = ((AutFRMParameters)this.parentFrame).getParamKeyPrefix();
		// Aggiusta il param key
		if (this.isCreated() && (pkpm != null))
		{
			if (paramKey == null)
				paramKey = "";
			String pk = paramKey;
			while ((pkpm.length() > 0) && (pk.length() != 0))
			{
				char pkpmChar = pkpm.charAt(0);
				char pkChar = pk.charAt(0);
				if (pkpmChar != pkChar)
					break;
				pkpm = pkpm.substring(1);
				pk = pk.substring(1);
			}
			if (pkpm.length() > 0)
				paramKey = paramKey.substring(0, paramKey.length() - pk.length()) +
					pkpm + paramKey.substring(paramKey.length() - pk.length());
		}
		this.paramKey = paramKey;
	}

	public Boolean getParamKeyEditableValue()
	{
		// Keys can be changed only on new rows that are not global-session scoped.
		return((this.isCreated() && (this.scope != AutCFGParamScope.SCOPE_GLOBAL_SESSION)) ? Boolean.TRUE : Boolean.FALSE);
	}

	public String getParamValue()
	{
		return(paramValue);	
	}

	public void setParamValue(String paramValue)
	{
		this.paramValue = paramValue;
	}

	public Color[] getParamValueColorValues()
	{
		return((this.paramValue != null) ? COLORS_NORMAL : COLORS_NULL);
	}

	public Boolean getParamValueEditableValue()
	{
		return((this.scope != AutCFGParamScope.SCOPE_GLOBAL_SESSION) ? Boolean.TRUE : Boolean.FALSE);
	}

	public void validate()
	{
		// Old messages are cleared first so repeated validation does not pile them up. Missing
		// prefix or key is an error, while a missing value is only a warning.
		this.getMessages().deleteAllMessages();
		if (this.appPrefix == null)
			this.addErrorMessage(AutFRMParameters.class, "missingAppPrefix");
		if (this.paramKey == null)
			this.addErrorMessage(AutFRMParameters.class, "missingParamKey");
		if (this.paramValue == null)
			this.addWarningMessage(AutFRMParameters.class, "missingParamValue");
	}

	public String toString()
	{
		String result = "";
		if (this.isCreated())
			result += "Nuovo ";
		// Capital "P" only when no "Nuovo " precedes it. Any scope other than SCOPE_GLOBAL,
		// global-session included, is labelled "utente", e.g. "Nuovo parametro utente app/key".
		result += ((result.length() == 0) ? "P" : "p") + "arametro " +
			((scope == AutCFGParamScope.SCOPE_GLOBAL) ? "globale " : "utente ") +
			((this.appPrefix != null) ? this.appPrefix : "???") + "/" +
			((this.paramKey != null) ? this.paramKey : "???");
		return(result);
	}
}
