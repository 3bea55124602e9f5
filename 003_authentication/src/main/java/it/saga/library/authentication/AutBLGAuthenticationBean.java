/*
 * Stateless authentication service. It hands out single-use logon algorithms, checks users against
 * the users-and-roles store, opens and closes sessions in the AutBLGJNDIMan registry, and answers
 * session queries, parameter and cache realignment, LDAP connection tests and a server-side file
 * of logon aliases. A client logon calls getNewLogonAlgorithm and then logon(wrapper), which
 * decodes the descriptor and reaches the private logon(descriptor, onlySimulation). That method
 * checks the login, then the password, then the disabled flag, then existing sessions; each
 * refusal is recorded by refuse and logAccess, and a success goes through openSession. Static
 * state is shared by every bean instance in the JVM: pending algorithms, registered caches and the
 * size limit are read and written only under synchronized blocks, and session ids come from an
 * AtomicLong.
 */
package it.saga.library.authentication;

import it.saga.library.authentication.cache.AutCacheDescriptor;
import it.saga.library.authentication.callback.AutCallbackCacheReset;
import it.saga.library.authentication.callback.AutCallbackParamChange;
import it.saga.library.authentication.clustercache.AutClusterCache;
import it.saga.library.authentication.contextclient.AutArgsSizeLimit;
import it.saga.library.authentication.log.AutLogSession;
import it.saga.library.authentication.logonalgorithms.AutLogonAlgorithm;
import it.saga.library.authentication.logonalgorithms.AutLogonAlgorithmWrapper;
import it.saga.library.authentication.logonalgorithms.implementations.AutLogonAlgorithm1;
import it.saga.library.authentication.misc.AutAlterCacheParams;
import it.saga.library.authentication.misc.AutAlterCacheResult;
import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasParams;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasResult;
import it.saga.library.authentication.misc.AutDACLogonDescriptorWrapper;
import it.saga.library.authentication.misc.AutDACLogonResultWrapper;
import it.saga.library.authentication.misc.AutDropSessionParams;
import it.saga.library.authentication.misc.AutDropSessionResult;
import it.saga.library.authentication.misc.AutForceEverybodyCachesRealignParams;
import it.saga.library.authentication.misc.AutForceEverybodyCachesRealignResult;
import it.saga.library.authentication.misc.AutGetAllJ2EESessionDescriptorParams;
import it.saga.library.authentication.misc.AutGetCurrentLogonAlgorithmParams;
import it.saga.library.authentication.misc.AutGetCurrentLogonAlgorithmResult;
import it.saga.library.authentication.misc.AutListCacheParams;
import it.saga.library.authentication.misc.AutListCacheResult;
import it.saga.library.authentication.misc.AutLogClientCallsParams;
import it.saga.library.authentication.misc.AutRegisterCacheParams;
import it.saga.library.authentication.misc.AutRegisterCacheResult;
import it.saga.library.authentication.misc.AutTestLDAPConnectionParams;
import it.saga.library.authentication.misc.AutTestLDAPConnectionResult;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrPasswords;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Bean di autenticazione (remote AutBLGAuthentication): logon e logoff, registro delle sessioni
 * del server (AutBLGJNDIMan) e relativi descrittori. L'utente di logon e` cercato per login
 * nell'anagrafe utenti e ruoli e la password confrontata con quella memorizzata.
 *
 * @ejb.bean name="AutBLGAuthentication" type="Stateless" view-type="remote"
 *           jndi-name="AutBLGAuthentication"
 */
public class AutBLGAuthenticationBean extends CdtBLGPkBaseClassBean {

    /**
     * One logger shared by all instances, for logon, logoff and LDAP messages.
     */
    private static final AutLogSession sessionLog = new AutLogSession(AutBLGAuthenticationBean.class);

    /** Un algoritmo di logon vale per un solo logon, entro questo tempo dalla richiesta. */
    private static final long LOGON_ALGORITHM_LIFESPAN_MS = 5 * 60 * 1000;

    /**
     * Pending algorithms keyed by ID. An entry leaves the map when logon uses it, or when a later
     * getNewLogonAlgorithm finds it expired. The HashMap is not thread-safe on its own, so every
     * access here holds its monitor.
     */
    private static final Map<String, AutLogonAlgorithmWrapper> logonAlgorithms = new HashMap<String, AutLogonAlgorithmWrapper>();

    /**
     * Seeded with the current time in milliseconds rather than zero, so ids do not start again
     * from 1 after a restart. incrementAndGet gives each openSession call a distinct number inside
     * this JVM.
     */
    private static final AtomicLong sessionIds = new AtomicLong(System.currentTimeMillis());

    /** Le cache registrate (AutCache) dai client e dal server. */
    private static final Set<AutCacheDescriptor> caches = new LinkedHashSet<AutCacheDescriptor>();

    /** Il file di configurazione del server con gli alias di connessione (logon lato server). */
    private static final File LOGON_ALIASES_FILE = new File(System.getProperty("user.home"), ".saga/aut-logon-aliases.properties");

    /** Chiave con cui le password degli alias sono cifrate nel file. */
    private static final String LOGON_ALIASES_KEY = "AutLogonAliases";

    /** I limiti di dimensione dei dati delle chiamate remote, per BLG. */
    private static AutArgsSizeLimit argsSizeLimit = new AutArgsSizeLimit();

    // ---------------------------------------------------------------- logon

    /** Un nuovo algoritmo di cifratura per il prossimo logon del client. */
    public AutGetCurrentLogonAlgorithmResult getNewLogonAlgorithm(AutGetCurrentLogonAlgorithmParams params) throws SagaException {
        // Built from a fresh random UUID string, so each request gets its own algorithm, and the
        // client must send back its ID in the logon descriptor.
        AutLogonAlgorithm algorithm = new AutLogonAlgorithm1(UUID.randomUUID().toString());
        synchronized (logonAlgorithms) {
            long now = System.currentTimeMillis();
            // Expired entries are purged only here, when a new algorithm is requested. The test is
            // strictly greater than the 300000 ms lifespan: an entry created at t is still kept at
            // t+300000 and removed at t+300001.
            for (Iterator<AutLogonAlgorithmWrapper> it = logonAlgorithms.values().iterator(); it.hasNext();) {
                if (now - it.next().getCreatedMs() > LOGON_ALGORITHM_LIFESPAN_MS) it.remove();
            }
            // The same now used for purging becomes the creation time, so the five minutes count
            // from this call.
            logonAlgorithms.put(algorithm.getID(), new AutLogonAlgorithmWrapper(algorithm, now));
        }
        return new AutGetCurrentLogonAlgorithmResult(algorithm);
    }

    /** Logon con descrittore ed esito cifrati con l'algoritmo dato da getNewLogonAlgorithm. */
    public AutDACLogonResultWrapper logon(AutDACLogonDescriptorWrapper logonDescriptor) throws AutEXCAuthenticationException {
        AutLogonAlgorithmWrapper wrapper;
        synchronized (logonAlgorithms) {
            // The entry is removed, not just read, which makes each algorithm single-use: a second
            // logon with the same ID finds null and is refused, even within five minutes. Removing
            // it before the age check also discards an expired entry.
            wrapper = logonAlgorithms.remove(logonDescriptor.getLogonAlgorithmId());
        }
        // The age is checked again because purging only happens in getNewLogonAlgorithm, so an
        // entry past its lifespan can still be in the map.
        if (wrapper == null || System.currentTimeMillis() - wrapper.getCreatedMs() > LOGON_ALGORITHM_LIFESPAN_MS) {
            throw new AutEXCAutInvalidLogon(new MsgDACMessage(3, AutBLGAuthenticationBean.class, "logonAlgorithmExpired"));
        }
        try {
            AutLogonAlgorithm algorithm = wrapper.getAlgorithm();
            // The descriptor is decoded with the same algorithm the client used to encode it, and
            // the result is encoded with it on the way back.
            AutDACLogonResult result = logon(logonDescriptor.getLogonDescriptor(algorithm));
            return new AutDACLogonResultWrapper(algorithm.getID()).setLogonResult(result, algorithm);
        }
        catch (AutEXCAuthenticationException exc) {
            // Authentication exceptions are rethrown unchanged, so the client still sees the
            // specific refusal.
            throw exc;
        }
        catch (SagaException exc) {
            // Any SagaException from the other steps in the try block is reported as an unknown
            // authentication error.
            throw new AutEXCAutUnknownError(exc);
        }
    }

    public AutDACLogonResult logon(AutDACLogonDescriptor logonDescriptor) throws AutEXCAuthenticationException {
        // Full logon for an already decoded descriptor; it is never a simulation.
        return logon(logonDescriptor, false);
    }

    public AutDACLogonResult logon(String name, String password, String userHost, String sessionId) throws AutEXCAuthenticationException {
        // Server-side descriptor that uses the same name and password both as J2EE credentials and
        // as logon credentials; the caller's host is turned into raw address bytes.
        return logon(AutDACLogonDescriptor.getServerSideLogonDescriptor(name, password, name, password).setCallingIp(address(userHost)), false);
    }

    /** onlySimulation: verifica le credenziali senza aprire la sessione; forceLogon: chiude le sessioni precedenti dell'utente. */
    public AutDACLogonResult logon(String name, String password, String clientHostname, String clientHost, boolean forceLogon, boolean onlySimulation)
        throws AutEXCAuthenticationException {
        // Client GUI descriptor, again with name and password as both credential pairs; the other
        // literal arguments fill descriptor options that this overload does not expose.
        return logon(AutDACLogonDescriptor.getClientSideLogonDescriptor(name, password, name, password, null, null,
            address(clientHost), false, AutDACLogonDescriptor.SESSIONTYPE_GUI, forceLogon), onlySimulation);
    }

    /** L'indirizzo IP del chiamante (nome o indirizzo testuale); null se non noto. */
    private static byte[] address(String host) {
        // A null or blank host gives null rather than an exception, so a missing caller address
        // never stops a logon.
        if (host == null || host.trim().length() == 0) return null;
        try {
            // getByName accepts a host name or a literal address; a name causes a DNS lookup. The
            // result is 4 bytes for IPv4 and 16 for IPv6.
            return java.net.InetAddress.getByName(host.trim()).getAddress();
        }
        catch (java.net.UnknownHostException exc) {
            // An unresolvable host is only logged, and the logon goes on with no address.
            sessionLog.warn("Indirizzo del chiamante non valido: " + host);
            return null;
        }
    }

    public AutDACLogonResult serverSideLogon(AutDACLogonDescriptor logonDescriptor) throws AutEXCAuthenticationException {
        // The descriptor is marked as a server session before the shared path, so the
        // single-session rule for clients does not apply to it.
        return logon(logonDescriptor.setSessionTypeServer(), false);
    }

    public AutDACLogonResult serverSideLogon(String name, String password, String userHost, String sessionId) throws AutEXCAuthenticationException {
        // Same result as the four-argument logon, which builds its own server-side descriptor.
        return logon(name, password, userHost, sessionId);
    }

    private AutDACLogonResult logon(AutDACLogonDescriptor d, boolean onlySimulation) throws AutEXCAuthenticationException {
        // A null user name counts as empty, and blanks around the name are trimmed before lookup:
        // "  abc " is looked up as "abc". The untrimmed name is still what logAccess records when
        // no user is found.
        String login = d.getLogonUserName() != null ? d.getLogonUserName().trim() : "";
        if (login.length() == 0) {
            // With no name, a single sign-on attempt gets its own refusal event and error,
            // separate from a plain request for credentials.
            if (d.isSingleSignOnTry()) {
                // nessun dominio che garantisca l'utente del sistema operativo: servono le credenziali locali
                return refuse(d, null, AutDACUserLog.LOGONEVENT_SINGLE_SIGNON_REQUIRED, AutDACLogonResult.getErrorUseOSUserNameForLocalLogon(),
                    new AutEXCUseOSUserNameForLocalLogon(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutCFGClientSession.class, "ssoUnableToLogonExiting")));
            }
            return refuse(d, null, AutDACUserLog.LOGONEVENT_AUTHENTICATION_FAILURE, AutDACLogonResult.getErrorCredentialsNeeded(),
                new AutEXCNeedsCredentials(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutCFGClientSession.class, "badUsernameOrPassword")));
        }
        UtrDACUtentiruoli user;
        try {
            // A null result means no user has that login; it is handled below together with a
            // wrong password.
            user = UtrService.getBLG().readUserByName(null, login);
        }
        catch (RemoteException exc) {
            // A failure to reach the user service, or an error from its persistence on the next
            // catch, ends the logon with an exception. Such failures bypass refuse, so they are
            // not recorded as accesses and do not depend on isExceptionIfError.
            throw new AutEXCAutConnectionError(new SagaException(exc));
        }
        catch (SagaException exc) {
            throw new AutEXCAutPersistenceError(exc);
        }
        // An unknown user and a wrong password get the same error result and message, so the
        // caller cannot tell which it was; only the recorded event differs.
        if (user == null || !UtrPasswords.matches(d.getLogonPassword(), user.getPassword())) {
            if (sessionLog.isWarnEnabled()) sessionLog.warn("Logon rifiutato per l'utente " + login);
            return refuse(d, user, user == null ? AutDACUserLog.LOGONEVENT_USER_NOT_FOUND : AutDACUserLog.LOGONEVENT_AUTHENTICATION_FAILURE,
                AutDACLogonResult.getErrorNoValidUserDataFound(false),
                new AutEXCAutInvalidLogon(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, "badUsernameOrPassword")));
        }
        // A null cessato means active, and any non-zero value disables the account. Because this
        // comes after the password check, only a caller with the right password learns that the
        // account is disabled.
        if (user.getCessato() != null && user.getCessato().intValue() != 0) {
            return refuse(d, user, AutDACUserLog.LOGONEVENT_AUTHENTICATION_FAILURE, AutDACLogonResult.getErrorAccountDisabled(),
                new AutEXCAutInvalidLogon(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGAuthenticationBean.class, "accountDisabled",
                    new LocParameter("user", login))));
        }
        // The one-session rule applies only when isClient is true; other descriptor types may open
        // any number of sessions.
        if (d.isClient()) {
            // Zombie sessions are left out of this list, so a session that was zombified does not
            // block a new logon.
            AutDACSessionDescriptor[] previous = getSessionDescriptorsByUser(user.getPkid());
            if (previous.length > 0) {
                // Without the kill-previous flag, an existing live session refuses the logon.
                if (!d.isKillPreviousSessions()) {
                    return refuse(d, user, AutDACUserLog.LOGONEVENT_MULTIPLE_SESSIONS_FOUND, AutDACLogonResult.getErrorMultipleSessions(),
                        new AutEXCMultipleSessionException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutCFGClientSession.class, "userAlreadyLoggedOn")));
                }
                try {
                    // In a simulation the loop condition is false from the start, so a simulated
                    // forced logon passes this check without closing any old session.
                    for (int i = 0; i < previous.length && !onlySimulation; i++) {
                        removeSession(previous[i].getJ2EEUserName(), previous[i].getSessionName(), previous[i].getIdSession());
                    }
                }
                catch (AutEXCSessionException exc) {
                    // A failure while removing an old session stops the logon; sessions removed
                    // before the failure stay removed.
                    throw new AutEXCAutUnknownError(exc);
                }
            }
        }
        // A simulation stops here, after every check has passed: the result has no session and no
        // successful access is recorded.
        if (onlySimulation) {
            return new AutDACLogonResult(null, new Date(), TimeZone.getDefault());
        }
        try {
            // The session is registered before the access is recorded, so logAccess can link the
            // record to it.
            AutCFGUserSession session = openSession(d, user);
            if (sessionLog.isInfoEnabled()) sessionLog.info("Logon dell'utente " + login + ", sessione " + session.getSessionName());
            logAccess(session, d, user, AutDACUserLog.LOGONEVENT_LOGON_OK, "Logon, sessione " + session.getSessionName());
            // The result carries the server's time and default time zone alongside the session.
            return new AutDACLogonResult(session, new Date(), TimeZone.getDefault());
        }
        catch (SagaException exc) {
            throw new AutEXCAutInitializationError(exc);
        }
    }

    /**
     * Rifiuto del logon, registrato negli accessi: l'eccezione, o l'esito d'errore se il
     * descrittore non vuole eccezioni.
     */
    private AutDACLogonResult refuse(AutDACLogonDescriptor d, UtrDACUtentiruoli user, Long logonEvent, AutDACLogonResult error,
                                     AutEXCAuthenticationException exc) throws AutEXCAuthenticationException {
        try {
            // The refusal is recorded first. If recording fails, a persistence error replaces the
            // refusal, whatever isExceptionIfError says.
            logAccess(null, d, user, logonEvent, "Logon rifiutato (" + exc.getMessage() + ")");
        }
        catch (SagaException logExc) {
            throw new AutEXCAutPersistenceError(logExc);
        }
        // The descriptor chooses whether a refusal is thrown or returned as an error result; the
        // access is recorded in both cases.
        if (d.isExceptionIfError()) throw exc;
        return error;
    }

    /** Registra il logon o il suo rifiuto in AutDACUserLog e nel registro eventi ("aut", "access"), collegati. */
    private void logAccess(AutCFGUserSession session, AutDACLogonDescriptor d, UtrDACUtentiruoli user, Long logonEvent, String text)
        throws SagaException {
        AutDACUserLog log = new AutDACUserLog();
        // Without a user (an unknown or empty login), the id stays null and the description falls
        // back to the name as typed.
        log.setIdUtenteRuolo(user != null ? user.getPkid() : null);
        log.setDesUtenteRuolo(user != null ? user.getDescrizione() : d.getLogonUserName());
        log.setDataIns(new Date());
        log.setLogAction("LOGON");
        log.setLogText(text);
        // Positive event codes are logged as info and zero or negative ones as warnings, so the
        // sign of each LOGONEVENT constant sets the log type.
        log.setLogType(Long.valueOf(logonEvent.longValue() > 0 ? AutDACUserLog.LOGTYPE_INFO : AutDACUserLog.LOGTYPE_WARNING));
        log.setLogonEvent(logonEvent);
        // The instance returned by save is used from here on, so the event-log entry is built from
        // the saved row rather than the unsaved object.
        log = save(session, log);
        // The event-log entry carries the access row as its custom detail.
        CmnEventLoggerUtils.createLog(session, log.getEventLoggerInfo(session).setCustomDetail(log));
    }

    /**
     * Crea la riga del registro eventi ("aut", "access") di ogni accesso che non ne ha ancora una
     * e la collega all'accesso (cmnLogTestata), come fa logAccess.
     */
    public void linkToCmnEventLogger(AutCFGUserSession userSession) throws SagaException {
        // Access rows with no event-log link, oldest pkid first, so entries are created in the
        // order the accesses were recorded; every matching row is loaded into one list before the
        // loop starts.
        List rows = readCollection(userSession, "from AutDACUserLog l where l.cmnLogTestata is null order by l.pkid").getList();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            AutDACUserLog log = (AutDACUserLog) it.next();
            // The same call logAccess makes for a new access, applied to each older row.
            CmnEventLoggerUtils.createLog(userSession, log.getEventLoggerInfo(userSession).setCustomDetail(log));
        }
    }

    /**
     * Apre la sessione: la registra con il suo descrittore in AutBLGJNDIMan e vi mette l'utente di
     * logon (scope 1, "aut", "logon_user").
     */
    private AutCFGUserSession openSession(AutDACLogonDescriptor d, UtrDACUtentiruoli user) throws SagaException {
        long sessionId = sessionIds.incrementAndGet();
        String j2eeUserName = d.getJ2eeUserName();
        // The login plus the numeric id: login abc with id 1700000000001 gives abc-1700000000001.
        // The id keeps the names of one user's sessions distinct.
        String sessionName = user.getLogin() + "-" + sessionId;
        // The last flag is true for server and servlet descriptors; getHydratedUserSession
        // rebuilds the same object from the descriptor's setup and service flags.
        AutCFGUserSession session = new AutCFGUserSession(j2eeUserName, sessionName, sessionId, d.isSetup(), d.isServer() || d.isServlet());
        Date now = new Date();
        // The descriptor goes in first. It marks client and GUI-setup sessions as interactive and
        // records the same timestamp twice.
        AutBLGJNDIMan.setSessionDescriptor(j2eeUserName, sessionName, new AutDACSessionDescriptor(j2eeUserName,
            Long.valueOf(sessionId), sessionName, d.getCallingIP(), d.getJREVersion(),
            d.isClient() || d.getSessionType() == AutDACLogonDescriptor.SESSIONTYPE_GUI_SETUP, d.isConsole(), d.isSetup(),
            d.isServlet(), d.isServer(), user.getPkid(), user.getLogin(), now, now));
        try {
            // The server-side session state holds both credential pairs and the user id, under the
            // J2EE user and session name.
            AutBLGJNDIMan.setUserSession(null, j2eeUserName, sessionName, new AutDACUserSessionJNDI(session, j2eeUserName,
                d.getJ2eePassword(), d.getLogonUserName(), d.getLogonPassword(), user.getPkid()));
            // The logon user is kept in the user-session scope under aut/logon_user, for later
            // lookups in that session.
            session.put(AutCFGParamScope.SCOPE_USER_SESSION, "aut", "logon_user", user);
        }
        catch (SagaException exc) {
            // If storing the state or the user fails, the user-session entry is reset to null
            // before the exception is passed on.
            AutBLGJNDIMan.setUserSession(null, j2eeUserName, sessionName, null);
            throw exc;
        }
        return session;
    }

    /**
     * La sessione per un utente gia` identificato (userRole), con le credenziali date come utente
     * J2EE e di logon; loadParameters carica subito i parametri utente.
     */
    public AutCFGUserSession buildUserSession(String username, String password, byte[] preferencesBytes, UtrDACUtentiruoli userRole,
                                              String locale, String timeZone, boolean loadParameters) throws AutEXCSessionException {
        try {
            // No password check happens here: userRole is taken as already identified. The one
            // password serves as both J2EE and logon password, and the logon name is the role's
            // login, not username.
            AutCFGUserSession session = openSession(AutDACLogonDescriptor.getServerSideLogonDescriptor(username, password,
                userRole.getLogin(), password), userRole);
            // With loadParameters the parameter caches are reloaded from the DBMS at once.
            if (loadParameters) session.forceEverybodyDBMSCacheReload();
            return session;
        }
        catch (SagaException exc) {
            // Any failure reaches the caller as a session exception.
            throw AutEXCSessionException.wrap(exc);
        }
    }

    /** Termina la sessione; con tag di blocco attivi il logoff e` solo prenotato. */
    public void logoff(AutCFGUserSession userSession) throws AutEXCSessionException {
        String j2eeUserName = userSession.getJ2eeUserName();
        // The descriptor is found by the J2EE user together with the session name; a session
        // unknown to the registry is an error, not a silent no-op.
        AutDACSessionDescriptor d = AutBLGJNDIMan.getSessionDescriptor(j2eeUserName, userSession.getSessionName());
        if (d == null) {
            throw new AutEXCSesInvalidSession(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGAuthenticationBean.class, "sessionNotFound",
                new LocParameter("sessionName", userSession.getSessionName())));
        }
        // While locking tags are present, only a request flag is set and the session stays open;
        // removeSessionLogoffLockingTag performs the logoff when the last tag goes.
        if (d.isLogoffLockedByTags()) {
            d.setLogoffRequested(true);
            return;
        }
        // Registry entries are removed first, then the session's locally cached data.
        removeSession(j2eeUserName, userSession.getSessionName(), Long.valueOf(userSession.getSessionID()));
        AutCFGUserSession.AutLRUSessionJNDIMap.removeSessionData(userSession);
        if (sessionLog.isInfoEnabled()) sessionLog.info("Logoff della sessione " + userSession.getSessionName());
    }

    /** Toglie la sessione dal registro e le sue tracce dalla sessione globale dell'utente J2EE. */
    private void removeSession(String j2eeUserName, String sessionName, Long sessionId) throws AutEXCSessionException {
        // Setting null clears the user-session entry for that J2EE user and session name.
        AutBLGJNDIMan.setUserSession(null, j2eeUserName, sessionName, null);
        AutDACGlobalSessionJNDI global = AutBLGJNDIMan.getExistingGlobalSession(j2eeUserName);
        // The global session may be absent; when present, it is written back only if
        // purgeSessionIdTracks reports that it changed.
        if (global != null && global.purgeSessionIdTracks(sessionId)) AutBLGJNDIMan.setGlobalSession(j2eeUserName, null, global);
    }

    /** Una copia della sessione registrata con quel nome per l'utente J2EE. */
    public AutCFGUserSession getHydratedUserSession(String username, String password) throws SagaException {
        // The second argument is used as the session name, both for the lookup and in the error
        // message.
        AutDACSessionDescriptor d = AutBLGJNDIMan.getSessionDescriptor(username, password);
        if (d == null) {
            throw new AutEXCSesInvalidSession(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGAuthenticationBean.class, "sessionNotFound",
                new LocParameter("sessionName", password)));
        }
        // A new session object is built from the registered descriptor, keeping its id and its
        // setup and service flags.
        return new AutCFGUserSession(username, password, d.getIdSession().longValue(), d.isSetupMode(), d.isServiceMode());
    }

    /** Lo stato lato server della sessione con quel nome. */
    public AutDACUserSessionJNDI getUserSessionObject(String username) throws AutEXCSessionException {
        // The argument is matched against session names across all J2EE users, and the first match
        // wins.
        AutDACSessionDescriptor d = findDescriptor(username);
        if (d == null) {
            throw new AutEXCSesInvalidSession(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGAuthenticationBean.class, "sessionNotFound",
                new LocParameter("sessionName", username)));
        }
        // The state is then read with the J2EE user and session name taken from the descriptor.
        return AutBLGJNDIMan.getUserSession(null, d.getJ2EEUserName(), d.getSessionName());
    }

    public TimeZone getServerTimeZone(AutCFGUserSession userSession) throws AutEXCSessionException {
        // The JVM default time zone, the same one every logon result carries.
        return TimeZone.getDefault();
    }

    // ------------------------------------------------------------- sessioni

    private static AutDACSessionDescriptor findDescriptor(String sessionName) {
        // A linear scan over all registered descriptors; it returns the first one with an equal
        // session name, or null.
        AutDACSessionDescriptor[] all = AutBLGJNDIMan.getSessionDescriptors();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getSessionName().equals(sessionName)) return all[i];
        }
        return null;
    }

    private static AutDACSessionDescriptor[] getSessionDescriptorsByUser(Long idUtente) {
        List<AutDACSessionDescriptor> result = new ArrayList<AutDACSessionDescriptor>();
        AutDACSessionDescriptor[] all = AutBLGJNDIMan.getSessionDescriptors();
        for (int i = 0; i < all.length; i++) {
            // A null id matches nothing, and zombie sessions are skipped.
            if (idUtente != null && idUtente.equals(all[i].getIdUser()) && !all[i].isZombie()) result.add(all[i]);
        }
        return result.toArray(new AutDACSessionDescriptor[result.size()]);
    }

    public AutDACSessionDescriptor[] getSessionDescriptors(AutCFGUserSession userSession) throws AutEXCSessionException {
        // The whole registry, unfiltered.
        return AutBLGJNDIMan.getSessionDescriptors();
    }

    public AutDACSessionDescriptor[] getAllSessionDescriptors(AutCFGUserSession userSession) throws AutEXCSessionException {
        // Returns exactly what getSessionDescriptors returns.
        return AutBLGJNDIMan.getSessionDescriptors();
    }

    public AutDACSessionDescriptor[] getSessionDescriptorsByUser(AutCFGUserSession userSession, Long idUtente) throws AutEXCSessionException {
        return getSessionDescriptorsByUser(idUtente);
    }

    /** Le sessioni degli utenti J2EE del filtro (tutti se null), per tipo di sessione. */
    public AutDACSessionDescriptor[] getAllJ2EESessionDescriptor(AutCFGUserSession userSession, AutGetAllJ2EESessionDescriptorParams params)
        throws AutEXCSessionException {
        List<AutDACSessionDescriptor> result = new ArrayList<AutDACSessionDescriptor>();
        AutDACSessionDescriptor[] all = AutBLGJNDIMan.getSessionDescriptors();
        for (int i = 0; i < all.length; i++) {
            AutDACSessionDescriptor d = all[i];
            // A null filter admits every J2EE user; otherwise the user name must be in the filter
            // array.
            if (params.getJ2eeFilter() != null && !java.util.Arrays.asList(params.getJ2eeFilter()).contains(d.getJ2EEUserName())) continue;
            if (params.isIdSessionExcluded(d.getIdSession())) continue;
            // Service mode is tested first, so a service session falls only under includeService;
            // any other session goes to the interactive or the server-side flag.
            boolean wanted = d.isServiceMode() ? params.isIncludeService()
                : d.isInteractive() ? params.isIncludeInteractive() : params.isIncludeServerSide();
            if (wanted) result.add(d);
        }
        return result.toArray(new AutDACSessionDescriptor[result.size()]);
    }

    public AutDACSessionDescriptor getSessionDescriptorByName(AutCFGUserSession userSession, String sessionName) throws AutEXCSessionException {
        AutDACSessionDescriptor d = findDescriptor(sessionName);
        if (d == null) {
            throw new AutEXCSesInvalidSession(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGAuthenticationBean.class, "sessionNotFound",
                new LocParameter("sessionName", sessionName)));
        }
        return d;
    }

    public AutDACSessionDescriptor getSessionDescriptorByNameNoThrow(AutCFGUserSession userSession, String sessionName) throws AutEXCSessionException {
        return findDescriptor(sessionName);
    }

    /** Gli id degli utenti con almeno una sessione attiva. */
    public Long[] getAllLoggedUsers(AutCFGUserSession userSession) throws AutEXCSessionException {
        // LinkedHashSet keeps each user once, in the order first seen: a user with three sessions
        // appears once.
        Set<Long> result = new LinkedHashSet<Long>();
        AutDACSessionDescriptor[] all = AutBLGJNDIMan.getSessionDescriptors();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getIdUser() != null && !all[i].isZombie()) result.add(all[i].getIdUser());
        }
        return result.toArray(new Long[result.size()]);
    }

    /** Chiude d'autorita` la sessione con quel nome. */
    public void dropSessionByName(AutCFGUserSession userSession, String sessionName) throws AutEXCSessionException {
        // Throws if the name is unknown; the removal ignores logoff locking tags.
        AutDACSessionDescriptor d = getSessionDescriptorByName(userSession, sessionName);
        removeSession(d.getJ2EEUserName(), d.getSessionName(), d.getIdSession());
    }

    /** Rimuove la sessione (dopo l'attesa richiesta) o la rende zombie per il tempo indicato. */
    public AutDropSessionResult dropSession(AutCFGUserSession userSession, AutDropSessionParams params) throws SagaException {
        final AutDACSessionDescriptor d = getSessionDescriptorByName(userSession, params.getSessionName());
        // A zombified session stays in the registry with logoff requested. From then on
        // getSessionDescriptorsByUser and getAllLoggedUsers skip it, so the user can log on again.
        if (params.getDropMode().isZombify()) {
            d.setZombie(System.currentTimeMillis(), params.getZombieLifeSpanMs(), params.getZombieCause());
            d.setLogoffRequested(true);
            return new AutDropSessionResult();
        }
        // The wait blocks the calling thread. An interrupt ends it early and restores the
        // interrupt flag, and the session is removed anyway.
        if (params.getRemoveWaitMs() > 0) {
            try {
                Thread.sleep(params.getRemoveWaitMs());
            }
            catch (InterruptedException exc) {
                Thread.currentThread().interrupt();
            }
        }
        removeSession(d.getJ2EEUserName(), d.getSessionName(), d.getIdSession());
        return new AutDropSessionResult();
    }

    public void addSessionLogoffLockingTag(AutCFGUserSession userSession, String lockingTag) throws AutEXCSessionException {
        // The tag always goes on the caller's own session.
        getSessionDescriptorByName(userSession, userSession.getSessionName()).addLogoffLockingTag(lockingTag);
    }

    /** Tolto l'ultimo tag, un logoff prenotato viene eseguito. */
    public void removeSessionLogoffLockingTag(AutCFGUserSession userSession, String lockingTag) throws AutEXCSessionException {
        AutDACSessionDescriptor.RemoveLogoffLockingTagResult r =
            getSessionDescriptorByName(userSession, userSession.getSessionName()).removeLogoffLockingTag(lockingTag);
        // The pending logoff runs only when the tag list is now empty and a logoff was requested;
        // otherwise only the tag is removed.
        if (r.isTagListEmpty() && r.isLogoffRequested()) logoff(userSession);
    }

    // ------------------------------------------------------------- parametri

    public void forceEverybodyDBMSCacheReload(AutCFGUserSession userSession) throws SagaException {
        userSession.forceEverybodyDBMSCacheReload();
    }

    /** Registra nel log del server le statistiche delle chiamate del client. */
    public void logClientCalls(AutCFGUserSession userSession, AutLogClientCallsParams params) throws SagaException {
        // Returns at once when info logging is off, so no text is built; null params or null logs
        // also do nothing.
        if (!sessionLog.isInfoEnabled() || params == null || params.getLogs() == null) return;
        for (int i = 0; i < params.getLogs().length; i++) {
            AutLogClientCallsParams.ClientCallLog l = params.getLogs()[i];
            sessionLog.info("Chiamate client " + userSession.getSessionName() + " [" + l.getAppPrefix() + "]: " + l.getCallCount()
                + " chiamate, " + l.getTotalTimeMS() + " ms (max " + l.getMaxTimeMS() + ", dev. " + l.getSTDVTimeMS() + "), "
                + l.getClientSentBytes() + " byte inviati, " + l.getClientRecvBytes() + " ricevuti");
        }
    }

    /**
     * Riallinea le cache dei parametri di tutte le sessioni: ricarica dal DBMS i parametri utente e
     * svuota (e ricarica) quelli globali richiesti, poi avvisa i client di svuotare le loro cache.
     */
    public AutForceEverybodyCachesRealignResult forceEverybodyCachesRealign(AutCFGUserSession userSession, AutForceEverybodyCachesRealignParams params)
        throws SagaException {
        AutDACSessionDescriptor[] all = AutBLGJNDIMan.getSessionDescriptors();
        Set<String> j2eeUsers = new LinkedHashSet<String>();
        for (int i = 0; i < all.length; i++) {
            // J2EE users are collected even when user realignment is off; the set keeps each one
            // once, so its global session is realigned once however many sessions it has.
            j2eeUsers.add(all[i].getJ2EEUserName());
            if (params.isRealignUser()) {
                // User-level realignment works per session: each session's state is reloaded,
                // marked clean and stored back in the registry.
                AutDACUserSessionJNDI s = AutBLGJNDIMan.getUserSession(null, all[i].getJ2EEUserName(), all[i].getSessionName());
                s.forceDBMSCacheReload(userSession);
                s.resetDirty();
                AutBLGJNDIMan.setUserSession(null, all[i].getJ2EEUserName(), all[i].getSessionName(), s);
            }
        }
        // Either global flag starts the loop; both flags are passed on so forceAllCachesReset can
        // tell which parts to reset.
        if (params.isRealignGlobalSession() || params.isRealignGlobal()) {
            for (Iterator<String> it = j2eeUsers.iterator(); it.hasNext();) {
                String j2eeUserName = it.next();
                AutDACGlobalSessionJNDI g = AutBLGJNDIMan.getGlobalSession(j2eeUserName, userSession);
                g.forceAllCachesReset(userSession, params.isRealignGlobalSession(), params.isRealignGlobal());
                g.resetDirty();
                AutBLGJNDIMan.setGlobalSession(j2eeUserName, userSession, g);
            }
        }
        // Clients are notified every time, even when no server-side realignment was asked for,
        // with all five flags passed on.
        CbkCFGCallbackNotifier.notifyAllSessions(userSession, new AutCallbackParamChange(params.isRealignClient(),
            params.isRealignUserSession(), params.isRealignUser(), params.isRealignGlobalSession(), params.isRealignGlobal()));
        return new AutForceEverybodyCachesRealignResult();
    }

    public void forceEverybodyCachesRealign(AutCFGUserSession userSession) throws SagaException {
        // Realigns every level: client, user session, user, global session and global.
        forceEverybodyCachesRealign(userSession, new AutForceEverybodyCachesRealignParams(true, true, true, true, true));
    }

    // ------------------------------------------------------------------ cache

    public AutRegisterCacheResult registerCache(AutCFGUserSession userSession, AutRegisterCacheParams params) throws SagaException {
        synchronized (caches) {
            // LinkedHashSet keeps registration order, and a descriptor equal to one already
            // registered is not added again.
            caches.add(params.getDescriptor());
        }
        return new AutRegisterCacheResult();
    }

    /** Le cache registrate che rispondono ai criteri. */
    public AutListCacheResult listCache(AutCFGUserSession userSession, AutListCacheParams params) throws SagaException {
        List<AutCacheDescriptor> result = new ArrayList<AutCacheDescriptor>();
        synchronized (caches) {
            for (Iterator<AutCacheDescriptor> it = caches.iterator(); it.hasNext();) {
                AutCacheDescriptor d = it.next();
                // Null params list every registered cache.
                if (params == null || params.matches(d)) result.add(d);
            }
        }
        return new AutListCacheResult(result.toArray(new AutCacheDescriptor[result.size()]));
    }

    /**
     * Svuota la cache: lato server la cache di cluster (dell'utente J2EE del chiamante, se non e`
     * globale), lato client con un avviso a tutte le sessioni. Restituisce il nuovo elenco se
     * richiesto.
     */
    public AutAlterCacheResult alterCache(AutCFGUserSession userSession, AutAlterCacheParams params) throws SagaException {
        AutCacheDescriptor d = params.getDescriptor();
        // Only a reset does anything; any other aspect, or none, only produces the optional
        // listing.
        if (params.getAspect() != null && params.getAspect().isReset()) {
            if (d.getSide().isServer()) {
                // Global caches use a null J2EE user. Otherwise the descriptor's own user is used,
                // or the caller's if it has none.
                String j2eeUserName = d.getGranularity().isGlobal() ? null
                    : (d.getJ2EEUserName() != null ? d.getJ2EEUserName() : userSession.getJ2eeUserName());
                AutClusterCache.getCache(j2eeUserName, d.getAppPrefix(), d.getName()).clear();
            }
            else {
                // Client-side caches cannot be reached from here, so every session is told to
                // reset the named cache.
                CbkCFGCallbackNotifier.notifyAllSessions(userSession, new AutCallbackCacheReset(d.getAppPrefix(), d.getName()));
            }
        }
        // The listing is built only when listCacheParams are given; otherwise the result holds
        // null.
        return new AutAlterCacheResult(params.getListCacheParams() != null ? listCache(userSession, params.getListCacheParams()) : null);
    }

    public AutArgsSizeLimit readAutArgsSizeLimit(AutCFGUserSession userSession) throws SagaException {
        synchronized (AutBLGAuthenticationBean.class) {
            // Locking on the class pairs with the setter, so a thread sees the latest value set;
            // the shared object itself is returned, not a copy.
            return argsSizeLimit;
        }
    }

    public void setAutArgsSizeLimit(AutCFGUserSession userSession, AutArgsSizeLimit sizeLimit) throws SagaException {
        synchronized (AutBLGAuthenticationBean.class) {
            // Null resets to a new default-limits object rather than storing null.
            argsSizeLimit = sizeLimit != null ? sizeLimit : new AutArgsSizeLimit();
        }
    }

    // ------------------------------------------------------------------- LDAP

    /**
     * Prova la connessione al server LDAP con le credenziali date e cerca l'utente (searchFilter, con
     * {0} al posto del nome) sotto searchDN. Esito: 1 connessione fallita, 2 ricerca fallita,
     * 3 utente non trovato, 4 utente trovato.
     */
    public AutTestLDAPConnectionResult testLDAPConnection(AutTestLDAPConnectionParams params) throws SagaException {
        java.util.Hashtable<String, String> env = new java.util.Hashtable<String, String>();
        // The JDK's own LDAP context factory is named explicitly.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, params.getServerURL());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        if (params.getServerUsername() != null) env.put(Context.SECURITY_PRINCIPAL, params.getServerUsername());
        if (params.getServerPassword() != null) env.put(Context.SECURITY_CREDENTIALS, params.getServerPassword());
        // The ssl protocol is requested only when the selected security protocol reports isSSL.
        if (params.getSecurityProtocol().isSSL()) env.put(Context.SECURITY_PROTOCOL, "ssl");
        InitialDirContext ctx;
        try {
            // The connection and bind happen in this constructor, so a wrong URL or bad
            // credentials give outcome 1.
            ctx = new InitialDirContext(env);
        }
        catch (NamingException exc) {
            return new AutTestLDAPConnectionResult(1, new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGAuthenticationBean.class, "ldapConnectionFailed",
                new LocParameter("error", String.valueOf(exc.getMessage()))));
        }
        try {
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // The user name is passed as filter argument {0}, so JNDI escapes it instead of
            // inserting it raw into the filter text.
            NamingEnumeration<SearchResult> found = ctx.search(params.getSearchDN(), params.getSearchFilter(),
                new Object[] {params.getUserName()}, controls);
            // An empty result is outcome 3, a warning rather than an error.
            if (!found.hasMore()) {
                return new AutTestLDAPConnectionResult(3, new MsgDACMessage(MsgDACMessage.TYPE_WARNING, AutBLGAuthenticationBean.class, "ldapUserNotFound",
                    new LocParameter("user", params.getUserName())));
            }
            // Only the first match is reported, even if the filter matches several entries.
            SearchResult r = found.next();
            // cn is optional: a missing attribute gives null in the result instead of an
            // exception.
            Object cn = r.getAttributes().get("cn") != null ? r.getAttributes().get("cn").get() : null;
            return new AutTestLDAPConnectionResult(4, new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, AutBLGAuthenticationBean.class, "ldapUserFound",
                new LocParameter("user", r.getNameInNamespace())), r.getNameInNamespace(), cn != null ? cn.toString() : null);
        }
        catch (NamingException exc) {
            // Naming errors during the search, including those raised while reading the results,
            // give outcome 2.
            return new AutTestLDAPConnectionResult(2, new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGAuthenticationBean.class, "ldapSearchFailed",
                new LocParameter("error", String.valueOf(exc.getMessage()))));
        }
        finally {
            try {
                // The context is closed on every path after the connection succeeded; a failure to
                // close is only logged and does not change the outcome.
                ctx.close();
            }
            catch (NamingException exc) {
                sessionLog.warn("Chiusura della connessione LDAP: " + exc.getMessage());
            }
        }
    }

    // ------------------------------------------------------ alias di connessione

    /**
     * Gli alias di connessione del file di configurazione del server, con l'utente J2EE del
     * chiamante (per distinguere quelli che puo` modificare).
     */
    public AutCfgLogonAlias[] loadLogonAliases(AutCFGUserSession userSession) throws SagaException {
        // Locking on the File object keeps readers and writers in this JVM from seeing a
        // half-written file.
        synchronized (LOGON_ALIASES_FILE) {
            Properties p = readLogonAliases();
            String current = userSession != null ? userSession.getJ2eeUserName() : null;
            List<AutCfgLogonAlias> result = new ArrayList<AutCfgLogonAlias>();
            // Names are sorted, and an alias exists only if its .j2eeUser key does; the other keys
            // of a name without it are ignored.
            for (Iterator<String> it = new java.util.TreeSet<String>(p.stringPropertyNames()).iterator(); it.hasNext();) {
                String key = it.next();
                if (!key.endsWith(".j2eeUser")) continue;
                // The suffix is stripped to get the alias name: prod.j2eeUser gives prod.
                String name = key.substring(0, key.length() - ".j2eeUser".length());
                AutCfgLogonAlias a = new AutCfgLogonAlias();
                a.setName(name);
                // nameOri starts equal to name, so after a rename persistLogonAliases can still
                // find and drop the old keys.
                a.setNameOri(name);
                a.setJ2eeUser(p.getProperty(name + ".j2eeUser"));
                // Both stored passwords are decoded with the fixed alias key that
                // persistLogonAliases uses to encode them.
                a.setJ2eePassword(AutCFGClientSession.decodeLogonString(p.getProperty(name + ".j2eePassword"), LOGON_ALIASES_KEY));
                a.setUserName(p.getProperty(name + ".userName"));
                a.setUserPassword(AutCFGClientSession.decodeLogonString(p.getProperty(name + ".userPassword"), LOGON_ALIASES_KEY));
                // Each alias carries the caller's J2EE user, or null when there is no session.
                a.setCurrentJ2eeUser(current);
                result.add(a);
            }
            return result.toArray(new AutCfgLogonAlias[result.size()]);
        }
    }

    /** Toglie, modifica (anche nel nome) e aggiunge alias nel file; restituisce gli alias risultanti. */
    public AutCfgPersistLogonAliasResult persistLogonAliases(AutCFGUserSession userSession, AutCfgPersistLogonAliasParams params) throws SagaException {
        synchronized (LOGON_ALIASES_FILE) {
            Properties p = readLogonAliases();
            List<AutCfgLogonAlias> removed = new ArrayList<AutCfgLogonAlias>();
            // Updated aliases are removed too, under their original name, so a rename drops the
            // old keys before the new ones are written.
            if (params.getDeletedAliases() != null) removed.addAll(params.getDeletedAliases());
            if (params.getUpdatedAliases() != null) removed.addAll(params.getUpdatedAliases());
            for (Iterator<AutCfgLogonAlias> it = removed.iterator(); it.hasNext();) {
                AutCfgLogonAlias a = it.next();
                // A new alias has no nameOri, so its current name is used.
                String name = a.getNameOri() != null ? a.getNameOri() : a.getName();
                // All four keys of the alias are removed, so no stale field survives a deletion or
                // update.
                for (String field : new String[] {".j2eeUser", ".j2eePassword", ".userName", ".userPassword"}) p.remove(name + field);
            }
            List<AutCfgLogonAlias> written = new ArrayList<AutCfgLogonAlias>();
            // Updated aliases are written before new ones, so a new alias with the same name as an
            // updated one overwrites its keys.
            if (params.getUpdatedAliases() != null) written.addAll(params.getUpdatedAliases());
            if (params.getNewAliases() != null) written.addAll(params.getNewAliases());
            for (Iterator<AutCfgLogonAlias> it = written.iterator(); it.hasNext();) {
                AutCfgLogonAlias a = it.next();
                p.setProperty(a.getName() + ".j2eeUser", a.getJ2eeUser());
                p.setProperty(a.getName() + ".j2eePassword", AutCFGClientSession.encodeLogonString(a.getJ2eePassword(), LOGON_ALIASES_KEY));
                // userName is written only when present; the passwords are always written in
                // encoded form.
                if (a.getUserName() != null) p.setProperty(a.getName() + ".userName", a.getUserName());
                p.setProperty(a.getName() + ".userPassword", AutCFGClientSession.encodeLogonString(a.getUserPassword(), LOGON_ALIASES_KEY));
            }
            // The result of mkdirs is not checked; if the directory is still missing, opening the
            // stream fails and becomes a SagaException.
            LOGON_ALIASES_FILE.getParentFile().mkdirs();
            // The whole file is rewritten from the merged properties, not appended to.
            try (OutputStream out = new FileOutputStream(LOGON_ALIASES_FILE)) {
                p.store(out, "Alias di connessione");
            }
            catch (IOException exc) {
                throw new SagaException(exc);
            }
            // The result is read back from the file just written; loadLogonAliases takes the same
            // monitor again, which Java allows because monitors are reentrant.
            return new AutCfgPersistLogonAliasResult().setAliases(loadLogonAliases(userSession));
        }
    }

    private static Properties readLogonAliases() throws SagaException {
        Properties p = new Properties();
        // A missing file gives empty properties rather than an error, so the first persist creates
        // the file.
        if (LOGON_ALIASES_FILE.isFile()) {
            try (InputStream in = new FileInputStream(LOGON_ALIASES_FILE)) {
                p.load(in);
            }
            catch (IOException exc) {
                throw new SagaException(exc);
            }
        }
        return p;
    }
}
