package it.saga.library.gestioneDocumentale.driver.auriga;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriverParamsManager;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.driver.auriga.ProAurigaParams;

import java.io.Serializable;

/**
 * Parametri di collegamento ai web service di Auriga, salvati con DocFlowsDriverParamsManager
 * (vedi DocFRMAurigaParams); la cartella di registrazione (recorderPath) e' quella dei parametri
 * dei driver del protocollo.
 */
public class DocAurigaParams extends ProAurigaParams implements Serializable {

    /** codice dell'applicazione chiamante */
    private String codeApplication;
    /** codice dell'istanza */
    private String codiceIstanza;
    /** utente forzato dei web service */
    private String userName;
    /** password dell'utente forzato */
    private String password;
    /** token di autenticazione */
    private String authToken;
    /** URL del servizio di inserimento unita' documentarie */
    private String urlAddUd;
    /** URL del servizio di aggiornamento unita' documentarie */
    private String urlUpdUd;
    /** URL del servizio dei metadati delle unita' documentarie */
    private String urlGetMetadataUd;
    /** libreria del repository */
    private String repLibrary;
    /** URL del servizio di creazione fascicoli */
    private String urlAddFolder;
    /** URL del servizio di aggiornamento fascicoli */
    private String urlUpdFolder;
    /** URL del servizio dei metadati dei fascicoli */
    private String urlGetMetadataFolder;

    /**
     * The fields declared here start null until loadParameters fills them.
     */
    public DocAurigaParams() {
    }

    public String getCodeApplication() {
        return codeApplication;
    }

    public void setCodeApplication(String codeApplication) {
        this.codeApplication = codeApplication;
    }

    public String getCodiceIstanza() {
        return codiceIstanza;
    }

    public void setCodiceIstanza(String codiceIstanza) {
        this.codiceIstanza = codiceIstanza;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUrlAddUd() {
        return urlAddUd;
    }

    public void setUrlAddUd(String urlAddUd) {
        this.urlAddUd = urlAddUd;
    }

    public String getUrlUpdUd() {
        return urlUpdUd;
    }

    public void setUrlUpdUd(String urlUpdUd) {
        this.urlUpdUd = urlUpdUd;
    }

    public String getUrlGetMetadataUd() {
        return urlGetMetadataUd;
    }

    public void setUrlGetMetadataUd(String urlGetMetadataUd) {
        this.urlGetMetadataUd = urlGetMetadataUd;
    }

    public String getRepLibrary() {
        return repLibrary;
    }

    public void setRepLibrary(String repLibrary) {
        this.repLibrary = repLibrary;
    }

    public String getUrlAddFolder() {
        return urlAddFolder;
    }

    public void setUrlAddFolder(String urlAddFolder) {
        this.urlAddFolder = urlAddFolder;
    }

    public String getUrlUpdFolder() {
        return urlUpdFolder;
    }

    public void setUrlUpdFolder(String urlUpdFolder) {
        this.urlUpdFolder = urlUpdFolder;
    }

    public String getUrlGetMetadataFolder() {
        return urlGetMetadataFolder;
    }

    public void setUrlGetMetadataFolder(String urlGetMetadataFolder) {
        this.urlGetMetadataFolder = urlGetMetadataFolder;
    }

    /**
     * Legge i parametri di Auriga della sessione (globali, senza prefisso di A.O.O.).
     */
    public static DocAurigaParams loadParameters(AutCFGUserSession session) throws SagaException {
        // With a null prefix, every parameter is read only under its bare name, with no fallback
        // step.
        return loadParameters(session, null);
    }

    /**
     * Legge i parametri di Auriga dell'A.O.O. con il prefisso dato; i parametri assenti per
     * l'A.O.O. si leggono tra quelli globali.
     */
    public static DocAurigaParams loadParameters(AutCFGUserSession session, String aooPrefix) throws SagaException {
        // Each key is tried first with the A.O.O. prefix, then bare. A parameter missing in both
        // stays null, and nothing is validated here.
        DocFlowsDriverParamsManager p = new DocFlowsDriverParamsManager(session, aooPrefix);
        DocAurigaParams params = new DocAurigaParams();
        // These keys are the stored parameter names and do not mirror the field names (url_ud_add
        // feeds urlAddUd). Renaming a key leaves values already stored unread.
        params.setCodeApplication(p.readString("auriga.codice_applicazione"));
        params.setCodiceIstanza(p.readString("auriga.codice_istanza"));
        params.setUserName(p.readString("auriga.username"));
        params.setPassword(p.readString("auriga.password"));
        params.setAuthToken(p.readString("auriga.auth_token"));
        // The recorder path is held by the inherited ProAurigaParams setter, but it is read with
        // the same prefix and fallback rules as the other keys.
        params.setRecorderPath(p.readString("auriga.recorder_path"));
        params.setUrlAddUd(p.readString("auriga.url_ud_add"));
        params.setUrlUpdUd(p.readString("auriga.url_ud_upd"));
        params.setUrlGetMetadataUd(p.readString("auriga.url_ud_getmetadata"));
        params.setRepLibrary(p.readString("auriga.rep_library"));
        params.setUrlAddFolder(p.readString("auriga.url_folder_add"));
        params.setUrlUpdFolder(p.readString("auriga.url_folder_upd"));
        params.setUrlGetMetadataFolder(p.readString("auriga.url_folder_getmetadata"));
        return params;
    }

}
