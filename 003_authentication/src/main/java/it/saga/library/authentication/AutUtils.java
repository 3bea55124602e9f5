/*
 * Static helpers for the authentication layer. They look up the authentication and parameters
 * beans through a context chosen by whether the code runs in a client session. They also build
 * JNDI logon contexts from explicit settings, keep a client-side flag marking that logon has
 * completed, and format parameter changes, maps, IP addresses and screen sizes. Lookup failures
 * become SagaException, or a session connection error for the parameters bean. Parameter inserts,
 * updates and removals go to the separate "AutParameters" log channel, and only when its info
 * level is on.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.contextclient.AutRemoteInvocationHandler;
import it.saga.library.authentication.misc.AutBuildLogonContextParams;
import it.saga.library.authentication.misc.AutLogClientCallsParams;
import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Funzioni di utilità dell'autenticazione: accesso ai BLG di autenticazione e parametri,
 * contesto di lookup, stato del logon lato client, log delle modifiche ai parametri.
 */
public class AutUtils {

    private static final Log log = Log.getLog(AutUtils.class);
    /**
     * A named channel distinct from this class's log, so parameter-change logging can be switched
     * on or off on its own.
     */
    private static final Log paramsLog = Log.getLog("AutParameters");

    /**
     * Handed out by getLogonSyncObject; nothing in this class synchronizes on it, so what it
     * guards is decided by the callers that lock it.
     */
    private static final Object logonSyncObject = new Object();
    /**
     * Set by setClientSideLogonCompleted and never reset here; both accessors lock the class, so a
     * thread reading it sees a value written by another thread.
     */
    private static boolean clientSideLogonCompleted = false;

    /**
     * Only static members, so no instances are made.
     */
    private AutUtils() {
    }

    // ------------------------------------------------------------------ session

    /** La sessione utente del client. */
    public static AutCFGUserSession getSession() {
        return AutCFGClientSession.getUserSession();
    }

    public static Object getLogonSyncObject() {
        return logonSyncObject;
    }

    public static synchronized void setClientSideLogonCompleted() {
        clientSideLogonCompleted = true;
    }

    public static synchronized boolean isClientSideLogonCompleted() {
        return clientSideLogonCompleted;
    }

    /** Blocca le chiamate remote del client (sessione terminata o server irraggiungibile). */
    public static void stopRemoteCalls() {
        AutRemoteInvocationHandler.stopRemoteCalls();
    }

    /**
     * Prepara l'ambiente lato server: il fuso orario della JVM è reso esplicito in
     * user.timezone, che i client leggono per allinearsi al server.
     */
    public static void setEnvironment() {
        // The property is filled only when it is missing or empty, so a timezone already given to
        // the JVM is kept; with none set and a JVM default of Europe/Rome, it becomes
        // "Europe/Rome".
        if (System.getProperty("user.timezone") == null || System.getProperty("user.timezone").length() == 0) {
            System.setProperty("user.timezone", TimeZone.getDefault().getID());
        }
        // The guard avoids building the message when debug is off.
        if (log.isDebugEnabled()) log.debug("Ambiente server: timezone " + System.getProperty("user.timezone"));
    }

    // ----------------------------------------------------------------- contexts

    /**
     * Costruisce il contesto JNDI di logon con factory, credenziali J2EE, URL del provider e
     * prefissi dei package; se è dato l'URL dei file di autenticazione, la configurazione JAAS
     * viene letta da lì.
     */
    public static Context buildLogonContext(String initialContextFactory, String j2eeUserName, String j2eePassword,
                                            String providerURL, String urlPkgPrefixes, String authenticationFilesURL)
        throws SagaException {
        // Wraps the six arguments in a params object for the private overload, which does the
        // work.
        return buildLogonContext(new AutBuildLogonContextParams(initialContextFactory, j2eeUserName, j2eePassword,
            providerURL, urlPkgPrefixes, authenticationFilesURL));
    }

    private static Context buildLogonContext(AutBuildLogonContextParams params) throws SagaException {
        // The JAAS config path is set only when one is given and no login config is set yet, so an
        // existing java.security.auth.login.config is never replaced and the first value set stays
        // for the whole JVM.
        if (params.getAuthenticationFilesURL() != null && params.getAuthenticationFilesURL().length() > 0
            && System.getProperty("java.security.auth.login.config") == null) {
            System.setProperty("java.security.auth.login.config", params.getAuthenticationFilesURL());
        }
        // Only non-null settings go into the environment, because Hashtable rejects null values;
        // anything left out falls back to InitialContext's own defaults.
        Hashtable env = new Hashtable();
        if (params.getInitialContextFactory() != null) {
            env.put(Context.INITIAL_CONTEXT_FACTORY, params.getInitialContextFactory());
        }
        if (params.getProviderURL() != null) {
            env.put(Context.PROVIDER_URL, params.getProviderURL());
        }
        if (params.getUrlPkgPrefixes() != null) {
            env.put(Context.URL_PKG_PREFIXES, params.getUrlPkgPrefixes());
        }
        // Principal and credentials come from the params object's customer name and password
        // getters.
        if (params.getCustomerName() != null) {
            env.put(Context.SECURITY_PRINCIPAL, params.getCustomerName());
        }
        if (params.getCustomerPwd() != null) {
            env.put(Context.SECURITY_CREDENTIALS, params.getCustomerPwd());
        }
        try {
            // A NamingException from creating the context, such as an unknown factory class, is
            // rethrown as SagaException.
            return new InitialContext(env);
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Il contesto della sessione sul client, un InitialContext altrove. */
    public static Context getUniformLookupContext() throws NamingException {
        // On the client the session's context is reused; elsewhere a default InitialContext takes
        // the container's environment.
        if (AutCFGClientSession.isClient()) {
            return AutCFGClientSession.getContext();
        }
        return new InitialContext();
    }

    // --------------------------------------------------------------------- BLGs

    public static AutBLGAuthentication getBLGAuthentication() throws SagaException {
        try {
            // Only a failure to obtain the context is converted here; lookup and creation errors
            // are handled in the overload.
            return getBLGAuthentication(getUniformLookupContext());
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public static AutBLGAuthentication getBLGAuthentication(Context context) throws SagaException {
        try {
            // Looks up the home under the name CmnUtils derives from the bean interface and calls
            // create, so each call gets a new bean and nothing is cached; the three checked
            // failures are all wrapped the same way.
            return ((AutBLGAuthenticationHome) context.lookup(CmnUtils.getLookupName(AutBLGAuthentication.class))).create();
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Il bean dei parametri; un errore di lookup/creazione è un errore di connessione della sessione. */
    public static AutBLGParameters getBLGParameters() throws AutEXCSessionException {
        try {
            // The same lookup and create as getBLGAuthentication, but every failure is raised as
            // AutEXCSesConnectionError, which the throws clause declares through
            // AutEXCSessionException.
            return ((AutBLGParametersHome) getUniformLookupContext().lookup(CmnUtils.getLookupName(AutBLGParameters.class))).create();
        }
        catch (NamingException ex) {
            throw new AutEXCSesConnectionError(MsgUtils.toSagaException(ex));
        }
        catch (CreateException ex) {
            throw new AutEXCSesConnectionError(MsgUtils.toSagaException(ex));
        }
        catch (RemoteException ex) {
            throw new AutEXCSesConnectionError(MsgUtils.toSagaException(ex));
        }
    }

    /** Manda al server le statistiche delle chiamate del client. */
    public static void logClientCalls(AutCFGUserSession session, AutLogClientCallsParams params) throws SagaException {
        try {
            // A new authentication bean is obtained for every call; lookup errors already arrive
            // as SagaException, so only a RemoteException from the call itself is converted here.
            getBLGAuthentication().logClientCalls(session, params);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    // --------------------------------------------------------------- parameters

    /** La chiave di cache JNDI di una sessione utente. */
    public static String userParamsToJNDI(String j2eeUsername, long sessionID) {
        // For example, user "web" and session 42 give "aut/userParams/web/42".
        return "aut/userParams/" + j2eeUsername + "/" + sessionID;
    }

    /**
     * Le chiavi (senza prefisso) dei parametri di un'applicazione, tra le chiavi complete
     * "prefisso/chiave" della mappa; tutte le chiavi se il prefisso è null.
     */
    public static String[] extractParamKeysByPrefix(String appPrefix, Map values) {
        List result = new ArrayList();
        // The prefix is lowercased and followed by '/', so only lowercase stored keys match;
        // prefix "Aut" turns "aut/theme" into "theme" and skips "autx/theme".
        String start = appPrefix != null ? appPrefix.toLowerCase() + "/" : null;
        // Iterating under the map's own lock excludes only writers that lock the same object, such
        // as a synchronized wrapper.
        synchronized (values) {
            for (Iterator it = values.keySet().iterator(); it.hasNext();) {
                // String.valueOf accepts keys of any type, and a null key becomes "null".
                String fullKey = String.valueOf(it.next());
                if (start == null) {
                    // With a null prefix each key loses everything up to its first '/', and a key
                    // without '/' is kept whole; so "aut/a" and "bas/a" both give "a", and the
                    // result can hold duplicates.
                    int p = fullKey.indexOf('/');
                    result.add(p >= 0 ? fullKey.substring(p + 1) : fullKey);
                }
                else if (fullKey.startsWith(start)) {
                    result.add(fullKey.substring(start.length()));
                }
            }
        }
        // The array follows the map's iteration order.
        return (String[]) result.toArray(new String[result.size()]);
    }

    public static void logParameterInsertOrUpdate(AutCFGUserSession session, int scope, String fullKey,
                                                  boolean updated, Object oldValue, Object newValue) {
        if (paramsLog.isInfoEnabled()) {
            // Updating "aut/theme" in scope 4 from "a" to "b" logs "Modificato parametro aut/theme
            // (scope 4) da <session name>: a -> b"; an insert omits the old value.
            paramsLog.info((updated ? "Modificato" : "Inserito") + " parametro " + fullKey + " (scope " + scope + ")"
                + (session != null ? " da " + session.getSessionName() : "")
                + (updated ? ": " + oldValue + " -> " : ": ") + newValue);
        }
    }

    public static void logParameterRemove(AutCFGUserSession session, int scope, String fullKey,
                                          boolean existed, Object oldValue) {
        if (paramsLog.isInfoEnabled()) {
            // Removing a key that was not there logs "Rimozione di parametro inesistente:
            // parametro <key>" with no previous value.
            paramsLog.info((existed ? "Rimosso" : "Rimozione di parametro inesistente:") + " parametro " + fullKey
                + " (scope " + scope + ")" + (session != null ? " da " + session.getSessionName() : "")
                + (existed ? ", valore precedente " + oldValue : ""));
        }
    }

    // -------------------------------------------------------------------- misc

    public static boolean equals(Object a, Object b) {
        // Null-safe: two nulls are equal, a null and a non-null are not, otherwise a.equals(b)
        // decides.
        return a == null ? b == null : a.equals(b);
    }

    /** Il contenuto della mappa come testo "{chiave=valore, ...}". */
    public static String getMapContent(Map map) {
        if (map == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer("{");
        // Entries are read under the map's lock, with ", " written only between entries, so an
        // empty map gives "{}".
        synchronized (map) {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                sb.append(e.getKey()).append('=').append(e.getValue());
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
        }
        return sb.append('}').toString();
    }

    /** L'indirizzo IP in forma testuale (es. 192.168.0.1); vuoto se non noto. */
    public static String formatIpAddress(byte[] ip) {
        // A null or empty array gives "" instead of an address.
        if (ip == null || ip.length == 0) {
            return "";
        }
        try {
            // getByAddress takes 4 or 16 bytes, giving dotted IPv4 or IPv6 text; any other length
            // throws UnknownHostException, and the fallback joins every byte with dots, so
            // {10,0,0,1,5} becomes "10.0.0.1.5".
            return InetAddress.getByAddress(ip).getHostAddress();
        }
        catch (UnknownHostException ex) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ip.length; i++) {
                if (i > 0) sb.append('.');
                // The mask reads the byte as unsigned, so -64 prints as 192.
                sb.append(ip[i] & 0xff);
            }
            return sb.toString();
        }
    }

    /** Le dimensioni dello schermo principale. */
    public static Dimension getScreenSize() {
        // With a display, the bounds of the default screen device's default configuration are
        // used, which on several monitors is only the default screen; otherwise the AWT toolkit is
        // asked.
        if (!GraphicsEnvironment.isHeadless()) {
            java.awt.Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds();
            return new Dimension(r.width, r.height);
        }
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
