package it.saga.library.authentication;

import it.saga.library.authentication.log.AutLogSession;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

/**
 * Registro lato server delle sessioni, tenuto in memoria nella JVM del server (il JNDI/cache
 * dell'application server): le sessioni utente (AutDACUserSessionJNDI) per utente J2EE e nome di
 * sessione, con il loro descrittore, e la sessione globale (AutDACGlobalSessionJNDI) di ogni utente
 * J2EE. Chiamato per riflessione da AutBLGJNDIManClient; la sua presenza sul class path indica il
 * lato server (AutCFGClientSession.isServer).
 */
public class AutBLGJNDIMan {

    private static AutLogSession sessionLog = new AutLogSession(AutBLGJNDIMan.class);

    /** Una sessione utente registrata. */
    private static class Entry {
        private AutDACUserSessionJNDI sessionJNDI;
        private AutDACSessionDescriptor descriptor;
    }

    /**
     * One lock guards both maps and the Entry fields. The LinkedHashMaps are not thread-safe, so
     * every access must hold it.
     */
    private static final Object LOCK = new Object();

    /** utente J2EE -> nome sessione -> sessione. */
    private static final Map<String, Map<String, Entry>> userSessions = new LinkedHashMap<String, Map<String, Entry>>();

    /** utente J2EE -> sessione globale. */
    private static final Map<String, AutDACGlobalSessionJNDI> globalSessions = new LinkedHashMap<String, AutDACGlobalSessionJNDI>();

    private AutBLGJNDIMan() {
    }

    /**
     * The caller must hold LOCK. With create false nothing is added, so lookups never leave empty
     * maps behind.
     */
    private static Entry entry(String j2eeUserName, String userSessionName, boolean create) {
        Map<String, Entry> sessions = userSessions.get(j2eeUserName);
        if (sessions == null) {
            if (!create) return null;
            sessions = new LinkedHashMap<String, Entry>();
            userSessions.put(j2eeUserName, sessions);
        }
        Entry e = sessions.get(userSessionName);
        if (e == null && create) {
            e = new Entry();
            sessions.put(userSessionName, e);
        }
        return e;
    }

    private static AutEXCSessionException invalidSession(String j2eeUserName, String userSessionName) {
        return new AutEXCSesInvalidSession(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutBLGJNDIMan.class, "sessionNotFound",
            new LocParameter[] {new LocParameter("j2eeUserName", j2eeUserName), new LocParameter("sessionName", userSessionName)}));
    }

    /**
     * Registra (o riscrive) la sessione utente; con sessione null la toglie dal registro insieme al
     * suo descrittore.
     */
    public static void setUserSession(Context ctx, String j2eeUserName, String userSessionName, AutDACUserSessionJNDI userSessionObj)
        throws AutEXCSessionException {
        synchronized (LOCK) {
            // A null session removes the whole entry, descriptor included. An unknown session is
            // ignored without error.
            if (userSessionObj == null) {
                Map<String, Entry> sessions = userSessions.get(j2eeUserName);
                if (sessions != null) {
                    sessions.remove(userSessionName);
                    // Dropping the empty map lets getAllUserSessionNames return an empty array for
                    // this user.
                    if (sessions.isEmpty()) userSessions.remove(j2eeUserName);
                }
                if (sessionLog.isFineEnabled()) sessionLog.fine("Sessione rimossa: " + j2eeUserName + "/" + userSessionName);
                return;
            }
            // Only the session object is replaced; a descriptor set earlier is kept.
            entry(j2eeUserName, userSessionName, true).sessionJNDI = userSessionObj;
            if (sessionLog.isFinestEnabled()) sessionLog.finest("Sessione memorizzata: " + j2eeUserName + "/" + userSessionName);
        }
    }

    /** La sessione utente registrata; AutEXCSesInvalidSession se non c'è. */
    public static AutDACUserSessionJNDI getUserSession(Context ctx, String j2eeUserName, String userSessionName) throws AutEXCSessionException {
        synchronized (LOCK) {
            Entry e = entry(j2eeUserName, userSessionName, false);
            if (e == null || e.sessionJNDI == null) throw invalidSession(j2eeUserName, userSessionName);
            return e.sessionJNDI;
        }
    }

    /** I nomi delle sessioni registrate dell'utente J2EE. */
    public static String[] getAllUserSessionNames(String j2eeUserName) {
        synchronized (LOCK) {
            Map<String, Entry> sessions = userSessions.get(j2eeUserName);
            if (sessions == null) return new String[0];
            // The array is a new copy in registration order.
            return sessions.keySet().toArray(new String[sessions.size()]);
        }
    }

    /**
     * La sessione globale dell'utente J2EE; alla prima richiesta viene creata (caricando i parametri
     * globali dal DBMS) e registrata.
     */
    public static AutDACGlobalSessionJNDI getGlobalSession(String j2eeUserName, AutCFGUserSession userSession) throws AutEXCSessionException {
        synchronized (LOCK) {
            AutDACGlobalSessionJNDI result = globalSessions.get(j2eeUserName);
            if (result == null) {
                result = new AutDACGlobalSessionJNDI(userSession, j2eeUserName);
                // A session just created starts with its dirty state cleared.
                result.resetDirty();
                globalSessions.put(j2eeUserName, result);
            }
            return result;
        }
    }

    public static void setGlobalSession(String j2eeUserName, AutCFGUserSession userSession, AutDACGlobalSessionJNDI globalSessionObj) {
        synchronized (LOCK) {
            // A null object removes the user's global session.
            if (globalSessionObj == null) globalSessions.remove(j2eeUserName);
            else globalSessions.put(j2eeUserName, globalSessionObj);
        }
    }

    /**
     * Segna l'attività della sessione. Con un timeout, le sessioni rimaste inattive più a lungo
     * diventano zombie per inattività e sono tolte dal registro.
     */
    public static void updateLastActivityDate(String j2eeUserName, String userSessionName, Date lastActivityDate, Long sessionTimeoutMS)
        throws AutEXCSessionException {
        synchronized (LOCK) {
            Entry e = entry(j2eeUserName, userSessionName, false);
            // An entry that has a descriptor but no session object is accepted here, while
            // getUserSession rejects it.
            if (e == null) throw invalidSession(j2eeUserName, userSessionName);
            if (e.descriptor != null) e.descriptor.setLastActivityDate(lastActivityDate);
            // A null, zero or negative timeout only records the activity, with no sweep.
            if (sessionTimeoutMS != null && sessionTimeoutMS.longValue() > 0) {
                // The caller's date counts as "now", so the session just updated has a gap of 0
                // and is not expired. If the date is null, the clock is used and the caller's own
                // descriptor date becomes null, so it is skipped.
                long now = lastActivityDate != null ? lastActivityDate.getTime() : System.currentTimeMillis();
                // The sweep covers every user's sessions, not just the caller's. Removal goes
                // through the iterators so the maps can change during the loop, and a user whose
                // last session expires is dropped as well. Example: timeout 1800000 ms, last
                // activity 10:00:00, now 10:31:00 gives 1860000 > 1800000, so the session expires.
                // At exactly 1800000 it is kept.
                for (Iterator<Map<String, Entry>> u = userSessions.values().iterator(); u.hasNext();) {
                    Map<String, Entry> sessions = u.next();
                    for (Iterator<Entry> s = sessions.values().iterator(); s.hasNext();) {
                        AutDACSessionDescriptor d = s.next().descriptor;
                        Date last = d != null ? d.getLastActivityDate() : null;
                        // Entries without a descriptor or without a last activity date are never
                        // expired here.
                        if (last != null && now - last.getTime() > sessionTimeoutMS.longValue()) {
                            d.setZombie(now, 0, AutDACSessionDescriptor.ZombieCause.INACTIVITY);
                            if (sessionLog.isInfoEnabled()) sessionLog.info("Sessione scaduta per inattività: " + d.getSessionName());
                            s.remove();
                        }
                    }
                    if (sessions.isEmpty()) u.remove();
                }
            }
        }
    }

    // ------------------------------------------------ descrittori (per AutBLGAuthenticationBean)

    /** La sessione globale dell'utente J2EE se e` gia` stata creata, altrimenti null. */
    static AutDACGlobalSessionJNDI getExistingGlobalSession(String j2eeUserName) {
        synchronized (LOCK) {
            return globalSessions.get(j2eeUserName);
        }
    }

    static void setSessionDescriptor(String j2eeUserName, String userSessionName, AutDACSessionDescriptor descriptor) {
        synchronized (LOCK) {
            // This may create an entry with no session object yet.
            entry(j2eeUserName, userSessionName, true).descriptor = descriptor;
        }
    }

    /** Il descrittore della sessione; null se la sessione non è registrata. */
    static AutDACSessionDescriptor getSessionDescriptor(String j2eeUserName, String userSessionName) {
        synchronized (LOCK) {
            Entry e = entry(j2eeUserName, userSessionName, false);
            return e != null ? e.descriptor : null;
        }
    }

    /** I descrittori di tutte le sessioni registrate. */
    static AutDACSessionDescriptor[] getSessionDescriptors() {
        synchronized (LOCK) {
            List<AutDACSessionDescriptor> result = new ArrayList<AutDACSessionDescriptor>();
            for (Map<String, Entry> sessions : userSessions.values()) {
                for (Entry e : sessions.values()) {
                    if (e.descriptor != null) result.add(e.descriptor);
                }
            }
            return result.toArray(new AutDACSessionDescriptor[result.size()]);
        }
    }
}
