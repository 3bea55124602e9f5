/*
 * A persistent row holding one user-scope parameter: a user id, an application prefix, a key and a
 * textual value. AutDACUserSessionJNDI queries these rows by HQL on idUser, appPrefix and
 * paramKey. It saves them through the authentication bean, writing the prefix and key in lower
 * case.
 */
package it.saga.library.authentication;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Un parametro (chiave/valore) di un'applicazione per un singolo utente (scope 2).
 */
public class AutDACUserParams extends CdtDACLogBaseClass implements Serializable {

    /**
     * This field is shared by all instances. Its current value is handed to inizializeEJB and
     * replaced by what that call returns.
     */
    private static AutBLGAuthenticationHome home = null;

    private Long idUser;
    private String appPrefix;
    private String paramKey;
    /**
     * The value is always text: AutDACUserSessionJNDI stores value.toString() here.
     */
    private String paramValue;

    public void initEJB() throws RemoteException, CreateException {
        home = (AutBLGAuthenticationHome) inizializeEJB(AutBLGAuthenticationHome.class, home);
        this.myEJB = home.create();
    }

    public Long getIdUser() {
        return idUser;
    }

    public void setIdUser(Long idUser) {
        this.idUser = idUser;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * The output has the form "prefix.key=value", leaving out any null part. For example, prefix
     * "app" with key "k" and a null value gives "app.k=".
     */
    public String toString() {
        StringBuffer txt = new StringBuffer(32);
        if (appPrefix != null) txt.append(appPrefix).append('.');
        if (paramKey != null) txt.append(paramKey);
        txt.append('=');
        if (paramValue != null) txt.append(paramValue);
        return txt.toString();
    }
}
