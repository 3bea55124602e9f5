/*
 * Instances come only from the static factories, each of which sets one criterion (the all flag,
 * user ids, session ids or session names) and leaves the others null. accepts then tests a session
 * against whichever criterion is set. The arrays are copied into hash sets, so later changes to
 * the caller's array do not reach the filter, and duplicate ids collapse.
 */
package it.saga.library.callback;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which client sessions a callback goes to: all, those of some users, some sessions (by id or name).
 */
public class CbkNotifyFilter implements Serializable {

    private final boolean all;
    private final Set<Long> userIds;
    private final Set<Long> sessionIds;
    private final Set<String> sessionNames;

    private CbkNotifyFilter(boolean all, Long[] userIds, Long[] sessionIds, String[] sessionNames) {
        this.all = all;
        // A null array yields a null set, so getUsersFilter(null) gives a filter that accepts no
        // session.
        this.userIds = userIds != null ? new HashSet<Long>(Arrays.asList(userIds)) : null;
        this.sessionIds = sessionIds != null ? new HashSet<Long>(Arrays.asList(sessionIds)) : null;
        this.sessionNames = sessionNames != null ? new HashSet<String>(Arrays.asList(sessionNames)) : null;
    }

    public static CbkNotifyFilter getAllSessionsFilter() {
        return new CbkNotifyFilter(true, null, null, null);
    }

    public static CbkNotifyFilter getUsersFilter(Long[] userIds) {
        return new CbkNotifyFilter(false, userIds, null, null);
    }

    /**
     * Example: getSessionFilter(7L) wraps 7 in a one-element array and so matches only the session
     * whose id is 7.
     */
    public static CbkNotifyFilter getSessionFilter(Long idSession) {
        return getSessionsFilter(new Long[] { idSession });
    }

    public static CbkNotifyFilter getSessionsFilter(Long[] idSessions) {
        return new CbkNotifyFilter(false, null, idSessions, null);
    }

    public static CbkNotifyFilter getSessionNamesFilter(String[] sessionNames) {
        return new CbkNotifyFilter(false, null, null, sessionNames);
    }

    /** Whether the given session is one the callback goes to. */
    public boolean accepts(AutCFGUserSession session) {
        if (session == null) {
            return false;
        }
        if (all) {
            return true;
        }
        if (sessionIds != null && sessionIds.contains(Long.valueOf(session.getSessionID()))) {
            return true;
        }
        if (sessionNames != null && sessionNames.contains(session.getSessionName())) {
            return true;
        }
        // A failure reading the logged-on user counts as no match instead of propagating, and a
        // session with no logged-on user is rejected too.
        if (userIds != null) {
            try {
                return session.getLogonUser() != null && userIds.contains(session.getLogonUser().getPkid());
            } catch (AutEXCSessionException e) {
                return false;
            }
        }
        return false;
    }
}
