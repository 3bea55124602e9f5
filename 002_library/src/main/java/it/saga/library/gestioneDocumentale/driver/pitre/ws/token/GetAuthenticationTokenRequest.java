/*
 * Holds the caller identity used to ask for an authentication token. It has the same four fields
 * as the projects Request, apart from the token itself, so the same values can be copied into
 * both.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

/**
 * Request of the authentication token: administration, application, user and role.
 */
public class GetAuthenticationTokenRequest implements java.io.Serializable {
    /**
     * Null until set; the request is sent with whatever value is held here.
     */
    private String codeAdm;
    private String codeApplication;
    /**
     * Text naming the login role; it can stay null if never set.
     */
    private String codeRoleLogin;
    /**
     * Kept as given; this class does not check it.
     */
    private String userName;

    public GetAuthenticationTokenRequest() {
    }

    public String getCodeAdm() {
        return codeAdm;
    }

    public void setCodeAdm(String codeAdm) {
        this.codeAdm = codeAdm;
    }

    public String getCodeApplication() {
        return codeApplication;
    }

    public void setCodeApplication(String codeApplication) {
        this.codeApplication = codeApplication;
    }

    public String getCodeRoleLogin() {
        return codeRoleLogin;
    }

    public void setCodeRoleLogin(String codeRoleLogin) {
        this.codeRoleLogin = codeRoleLogin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
