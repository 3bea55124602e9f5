/*
 * Holds the settings for connecting to the PITre web services: user credentials, administration,
 * application and role codes, the token, document and project endpoint URLs, client keystore data,
 * an optional fixed token and a recorder folder. loadParameters fills a new instance from the
 * session's "doc" parameters at scope 4, one "pitre."-prefixed key per field. Unlike the Auriga
 * parameters, it reads no A.O.O.-specific prefix and has no fallback between prefixed and global
 * keys.
 */
package it.saga.library.gestioneDocumentale.driver.pitre;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Parametri di collegamento ai web service di PITre (token, documenti, fascicoli).
 */
public class DocPitreParams implements Serializable {

    /** utente dei web service */
    private String userName;
    /** password dell'utente */
    private String userPassword;
    /** codice dell'amministrazione */
    private String codeAdm;
    /** codice dell'applicazione chiamante */
    private String codeApplication;
    /** codice del ruolo di login */
    private String codeRoleLogin;
    /** URL del web service dei token */
    private String webServiceUrlToken;
    /** URL del web service dei documenti */
    private String webServiceUrlDocuments;
    /** URL del web service dei fascicoli (progetti) */
    private String webServiceUrlProjects;
    /** keystore del certificato client */
    private String keyStoreLocation;
    /** password del keystore */
    private String keyStorePassword;
    /** tipo del keystore (JKS, PKCS12) */
    private String keyStoreType;
    /** token di autenticazione fisso, se configurato */
    private String authToken;
    /** cartella in cui registrare richieste e risposte (debug) */
    private String recorderPath;

    /**
     * Leaves every field null; callers either use the setters or get a filled instance from
     * loadParameters.
     */
    public DocPitreParams() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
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

    /**
     * The endpoint for obtaining tokens is kept separate from the document and project endpoints.
     */
    public String getWebServiceUrlToken() {
        return webServiceUrlToken;
    }

    public void setWebServiceUrlToken(String webServiceUrlToken) {
        this.webServiceUrlToken = webServiceUrlToken;
    }

    public String getWebServiceUrlDocuments() {
        return webServiceUrlDocuments;
    }

    public void setWebServiceUrlDocuments(String webServiceUrlDocuments) {
        this.webServiceUrlDocuments = webServiceUrlDocuments;
    }

    public String getWebServiceUrlProjects() {
        return webServiceUrlProjects;
    }

    public void setWebServiceUrlProjects(String webServiceUrlProjects) {
        this.webServiceUrlProjects = webServiceUrlProjects;
    }

    public String getKeyStoreLocation() {
        return keyStoreLocation;
    }

    public void setKeyStoreLocation(String keyStoreLocation) {
        this.keyStoreLocation = keyStoreLocation;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * PITre keeps its own recorder folder field, while the Auriga parameters inherit theirs from
     * the protocol driver parameters.
     */
    public String getRecorderPath() {
        return recorderPath;
    }

    public void setRecorderPath(String recorderPath) {
        this.recorderPath = recorderPath;
    }

    /**
     * Differs from the "pro" prefix of DocFlowsDriverParamsManager, so the PITre keys are stored
     * under another application than the Auriga keys.
     */
    public static final String APP_PREFIX = "doc";
    /**
     * Same value as DocFlowsDriverParamsManager.SCOPE, which that class documents as the global
     * scope.
     */
    public static final int SCOPE = 4;

    /**
     * Legge i parametri di PITre (applicazione "doc", scope globale) della sessione.
     */
    public static DocPitreParams loadParameters(AutCFGUserSession session) throws SagaException {
        // Reads through AutParameters directly, with no A.O.O. prefix, so every call for a session
        // resolves the same keys.
        AutParameters p = new AutParameters(APP_PREFIX, session, SCOPE);
        DocPitreParams params = new DocPitreParams();
        // Each key must match the stored parameter name exactly; note the mixed layouts, such as
        // "pitre.token.webserviceurl" beside "pitre.webserviceurl.documents".
        params.setUserName(p.readString("pitre.username"));
        params.setUserPassword(p.readString("pitre.userpassword"));
        params.setCodeAdm(p.readString("pitre.codeadm"));
        params.setCodeApplication(p.readString("pitre.codeapplication"));
        params.setCodeRoleLogin(p.readString("pitre.coderolelogin"));
        params.setWebServiceUrlToken(p.readString("pitre.token.webserviceurl"));
        params.setWebServiceUrlDocuments(p.readString("pitre.webserviceurl.documents"));
        params.setWebServiceUrlProjects(p.readString("pitre.webserviceurl.projects"));
        // Location, password and type of the keystore are copied as plain strings; nothing here
        // opens the keystore or checks the type.
        params.setKeyStoreLocation(p.readString("pitre.keystore.location"));
        params.setKeyStorePassword(p.readString("pitre.keystore.password"));
        params.setKeyStoreType(p.readString("pitre.keystore.type"));
        // A fixed token read from the parameters.
        params.setAuthToken(p.readString("pitre.auth_token"));
        params.setRecorderPath(p.readString("pitre.recorder_path"));
        // A new object is built on each call and nothing is cached, so parameter changes show up
        // on the next load.
        return params;
    }

}
