/*
 * Holds which PITre user and role to act as for a given application, and loads that choice from
 * configuration. The global "doc" parameter "pitre.authcontexts" holds a JSON object that maps an
 * application prefix to a "user@role" string. loadConfig parses that object,
 * getAuthenticationContextFromConfig picks the entry for a prefix, and decode splits it into the
 * two fields. getContextApplicationPrefix derives the prefix from a document element, so the
 * element-based overload chains prefix lookup, config load and decode; each step that finds
 * nothing yields null instead of throwing.
 */
package it.saga.library.gestioneDocumentale.driver.pitre;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.io.Serializable;

public class DocPitreAuthenticationContext implements Serializable {

    private static final Log log = Log.getLog(DocPitreAuthenticationContext.class);
    
    private String codeRoleLogin;
    private String userName;

    public DocPitreAuthenticationContext(String userName, String codeRoleLogin) {
        super();
        this.userName = userName;
        this.codeRoleLogin = codeRoleLogin;
    }

    public void setCodeRoleLogin(String codeRoleLogin) {
        this.codeRoleLogin = codeRoleLogin;
    }

    public String getCodeRoleLogin() {
        return codeRoleLogin;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
    
    
    /**
     * Returns encode's form, so logs show the user and role with " @ " between them.
     */
    @Override
    public String toString() {
        return encode();
    }
    
    // Expected format: "userName@codeRoleLogin"
    private static DocPitreAuthenticationContext decode(String configStr) {
        if (configStr == null || "".equals(configStr.trim())) {
            return null;
        }
        String[] tokens = configStr.split("@");
        if (tokens.length == 0) {
            return null;
        }
        
        DocPitreAuthenticationContext result = new DocPitreAuthenticationContext(null, null);
        if (tokens.length > 0) { result.setUserName(tokens[0]); }
        if (tokens.length > 1) { result.setCodeRoleLogin(tokens[1]); }
        return result;
    }

    /**
     * Joins the set fields: user and role give "user @ role", only a user gives "user", only a
     * role gives " @ role", and neither gives an empty string.
     */
    public String encode() {
        String txt = "";
        if (userName != null) { txt += userName; }
        if (codeRoleLogin != null) { txt += " @ " + codeRoleLogin; }
        return txt;
    }

    /**
     * Derives the application prefix from the element, prints it to standard output, then looks up
     * the context for that prefix.
     */
    public static DocPitreAuthenticationContext getAuthenticationContext(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        String appPrefix = getContextApplicationPrefix(session, elemento);
        System.out.println("- applicazione di riferimento: " + appPrefix);
        return getAuthenticationContext(session, appPrefix);
    }
    

    public static DocPitreAuthenticationContext getAuthenticationContext(AutCFGUserSession session, String appPrefix) throws SagaException {
        JSONObject config = loadConfig(session);
        return getAuthenticationContextFromConfig(appPrefix, config);
    }
    
    /**
     * Returns null when no config was loaded. Otherwise the entry stored under appPrefix goes
     * through decode, which also returns null for a blank entry.
     */
    public static DocPitreAuthenticationContext getAuthenticationContextFromConfig(String appPrefix, JSONObject config) throws SagaException {
        if (config != null) {
            String configStr = config.optString(appPrefix);
            if (log.isDebugEnabled()) { log.debug("- contesto di autenticazione relativo all'applicazione '" + appPrefix + "': " + configStr); }
            if (configStr != null) {
                return decode(configStr);
            }
        }
        return null;
    }
    

    /**
     * Reads the parameter through the given session. A null value gives a null object, and text
     * that is not valid JSON is rethrown as a SagaException.
     */
    private static JSONObject loadConfig(AutCFGUserSession session) throws SagaException {
        AutParameters paramHelper = new AutParameters("doc", session, AutCFGParamScope.SCOPE_GLOBAL);
        String config = paramHelper.readString("pitre.authcontexts");
        if (config != null) {
            try {
                return new JSONObject(config);
            } catch (JSONException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return null;
    }

    /**
     * Builds a fixed two-entry sample that maps application prefixes to "user@role" strings, in
     * the same shape loadConfig expects; main prints its JSON text.
     */
    private static JSONObject getConfig() throws SagaException {
        try {
            JSONObject jsonConfig = new JSONObject();
            jsonConfig.put("ana", "verticale11@ANAGRAFE");
            jsonConfig.put("ele", "verticale12@ELETTORALE");
            return jsonConfig;
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            return null;
        }
    }
    
    public static void main(String[] args) {
        try {
            System.out.println("json config: " + getConfig().toString());
        } catch (SagaException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The element's own app prefix takes priority, then the prefix of its document type. A null
     * element, or one with neither prefix, gives null.
     */
    public static String getContextApplicationPrefix(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        if (elemento == null) {
            return null;
        } else {
            if (elemento.getAppPrefix() != null) {
                return elemento.getAppPrefix();
            }
            if (elemento.getTipoDocumento() != null) {
                return elemento.getTipoDocumento().getAppPrefix();
            }
            return null;
        }
    }
    
}
