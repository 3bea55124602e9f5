/*
 * Keeps the administrator's passes for danger zones and answers status queries from them.
 * Descriptors are collected fresh on each call from the installed applications that implement
 * CmnDangerZoneConfigurationInterface, optionally narrowed by an application prefix filter. The
 * static passes map is then read under its own lock, and a zone with no stored pass is reported as
 * a new grant. setDangerZoneStatus writes into the same map and then reads the status back through
 * readStatus, so one call both changes and reports. Passes live only in this static map; nothing
 * here writes them to the database.
 */
package it.saga.library.common.dangerZone;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.callback.CbkNotifyFilter;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneFilter;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneNotifyParams;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneNotifyResult;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneStatus;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneDescriptorsParams;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneDescriptorsResult;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneStatusParams;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneStatusResult;
import it.saga.library.common.dangerZone.misc.CmnSetDangerZoneStatusParams;
import it.saga.library.common.dangerZone.misc.CmnSetDangerZoneStatusResult;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Il bean delle zone a rischio (CmnBLGDangerZone): i descrittori li dichiarano le applicazioni
 * (CmnDangerZoneConfigurationInterface), i lasciapassare impostati dall'amministratore sono
 * tenuti dal server per "prefisso/zona"; una zona senza lasciapassare è concessa.
 *
 * @ejb.bean name="CmnBLGDangerZone" type="Stateless" view-type="both"
 */
public class CmnBLGDangerZoneBean extends CdtBLGPkBaseClassBean {

    private static final Log log = Log.getLog(CmnBLGDangerZoneBean.class);

    /** I lasciapassare impostati, per "prefisso/zona". */
    private static final Map<String, CmnDangerZonePass> passes = new HashMap<String, CmnDangerZonePass>();

    /**
     * Map key built from the descriptor, e.g. prefix "ABC" and zone "delete" give "ABC/delete"; it
     * is case-sensitive, unlike the prefix check in accepts.
     */
    private static String key(CmnDangerZoneDescriptor d) {
        return d.getAppPrefix() + "/" + d.getZoneName();
    }

    private static boolean accepts(CmnDangerZoneFilter filter, String appPrefix) {
        // A null filter, or a filter with a null prefix, accepts every application; otherwise
        // prefixes match ignoring case, so filter "abc" accepts "ABC".
        return filter == null || filter.getAppPrefix() == null || filter.getAppPrefix().equalsIgnoreCase(appPrefix);
    }

    /** I descrittori delle zone delle applicazioni installate (del solo prefisso del filtro, se dato). */
    public CmnGetDangerZoneDescriptorsResult getDangerZoneDescriptors(AutCFGUserSession session, CmnGetDangerZoneDescriptorsParams params)
        throws SagaException {
        CmnDangerZoneFilter filter = params != null ? params.getFilter() : null;
        List<CmnDangerZoneDescriptor> result = new ArrayList<CmnDangerZoneDescriptor>();
        // Only applications whose descriptor implements the danger zone interface are returned,
        // which is what makes the cast below hold.
        CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, CmnDangerZoneConfigurationInterface.class);
        for (int i = 0; i < apps.length; i++) {
            // The first check on the application's prefix avoids asking applications that cannot
            // match.
            if (!accepts(filter, apps[i].getAppPrefix())) {
                continue;
            }
            // Each application is asked with an empty params object; its descriptors carry their
            // own prefix, which is why the filter is checked again per descriptor.
            CmnDangerZoneDescriptor[] ds = ((CmnDangerZoneConfigurationInterface) apps[i]).getDangerZoneDescriptors(session,
                new CmnDangerZoneConfigurationInterface.GetDangerZoneDescriptorsParams()).getDescriptors();
            // A null array and null entries are skipped, so the result holds no null descriptor.
            for (int j = 0; ds != null && j < ds.length; j++) {
                if (ds[j] != null && accepts(filter, ds[j].getAppPrefix())) {
                    result.add(ds[j]);
                }
            }
        }
        // No matches give an empty array, not null, which readStatus relies on when sizing its
        // result.
        return new CmnGetDangerZoneDescriptorsResult(result.toArray(new CmnDangerZoneDescriptor[result.size()]));
    }

    /** Lo stato (descrittore e lasciapassare attuale) di ogni zona che il filtro accetta. */
    public CmnGetDangerZoneStatusResult getDangerZoneStatus(AutCFGUserSession session, CmnGetDangerZoneStatusParams params) throws SagaException {
        return new CmnGetDangerZoneStatusResult(readStatus(session, params != null ? params.getFilter() : null));
    }

    private CmnDangerZoneStatus[] readStatus(AutCFGUserSession session, CmnDangerZoneFilter filter) throws SagaException {
        // Descriptors are gathered outside the lock; only the map reads are synchronized, so they
        // see a whole batch from setDangerZoneStatus or none of it.
        CmnDangerZoneDescriptor[] ds = getDangerZoneDescriptors(session, new CmnGetDangerZoneDescriptorsParams().setFilter(filter)).getDescriptors();
        CmnDangerZoneStatus[] result = new CmnDangerZoneStatus[ds.length];
        synchronized (passes) {
            for (int i = 0; i < ds.length; i++) {
                CmnDangerZonePass pass = passes.get(key(ds[i]));
                // No stored pass means the zone is open: it is reported as a fresh grant, which is
                // not put in the map.
                result[i] = new CmnDangerZoneStatus(ds[i], pass != null ? pass : CmnDangerZonePass.newGrant());
            }
        }
        return result;
    }

    public CmnDACAppDescriptor[] getDangerZoneSupportingDACAppDescriptors(AutCFGUserSession session) throws SagaException {
        return CmnBLGCommonBean.getDACAppDescriptorsByInterface(session, CmnDangerZoneConfigurationInterface.class);
    }

    /**
     * Imposta i lasciapassare dati: una concessione semplice toglie quello della zona, una deroga
     * senza inizio parte da adesso, una deroga cancellata torna un blocco. Ritorna lo stato delle
     * zone del filtro di ritorno.
     */
    public CmnSetDangerZoneStatusResult setDangerZoneStatus(AutCFGUserSession session, CmnSetDangerZoneStatusParams params) throws SagaException {
        // params must not be null; a null status array changes nothing and only the status is
        // returned.
        CmnDangerZoneStatus[] status = params.getStatus();
        // Read once, so every override stamped in this call gets the same start time.
        long now = System.currentTimeMillis();
        synchronized (passes) {
            for (int i = 0; status != null && i < status.length; i++) {
                CmnDangerZoneDescriptor d = status[i].getDescriptor();
                CmnDangerZonePass pass = status[i].getPass();
                // Entries without a descriptor have no key and are skipped.
                if (d == null) {
                    continue;
                }
                // A null pass or a plain grant removes the entry, returning the zone to its
                // default open state instead of storing a grant.
                if (pass == null || (pass.isGrant() && !pass.isOverride())) {
                    passes.remove(key(d));
                }
                else if (pass.isOverride() && pass.isDeleted()) {
                    // Cancelling an override turns the zone into a block with the descriptor's
                    // revoke message, not any message on the given pass.
                    passes.put(key(d), CmnDangerZonePass.newRevoke(d.getRevokeMessage()));
                }
                else {
                    // An override with a negative creation time has not started yet; it is stamped
                    // with now so its span counts from this call. The given pass object itself is
                    // stored, so the stamp lands on it.
                    if (pass.isOverride() && pass.getCreationMs() < 0) {
                        pass.updateCreationTimeMs(now);
                    }
                    passes.put(key(d), pass);
                }
                // An override shows its span in seconds, e.g. 1800000 ms is logged as 1800 s.
                log.info("zona a rischio " + key(d) + ": " + (pass == null ? "concessa" : pass.isRevoke() ? "bloccata"
                    : pass.isOverride() ? "deroga di " + pass.getTimeSpanMs() / 1000 + " s" : "concessa")
                    + (session != null ? " da " + session.getSessionName() : ""));
            }
        }
        // The status is read after the lock is released, through the return filter, which may
        // cover zones other than the ones changed.
        return new CmnSetDangerZoneStatusResult(readStatus(session, params.getReturnFilter()));
    }

    /** Manda i messaggi (di solito i blocchi incontrati) alla sessione che ha chiamato. */
    public CmnDangerZoneNotifyResult dangerZoneNotify(AutCFGUserSession session, CmnDangerZoneNotifyParams params) throws SagaException {
        // Null or empty messages send nothing, but a result is still returned; params itself must
        // not be null.
        if (params.getMessages() != null && params.getMessages().length > 0) {
            // With a session, only that session is notified, keyed by its ID; without one, the
            // messages go to every session.
            CbkCFGCallbackNotifier.notify(session, session != null ? CbkNotifyFilter.getSessionFilter(Long.valueOf(session.getSessionID()))
                : CbkNotifyFilter.getAllSessionsFilter(), params.getMessages());
        }
        return new CmnDangerZoneNotifyResult();
    }

    /**
     * Come dangerZoneNotify; l'avviso non dipende dalla transazione di chi chiama (che di solito
     * fallisce subito dopo), perché non scrive sul database.
     */
    public CmnDangerZoneNotifyResult dangerZoneNotifyNewTransaction(AutCFGUserSession session, CmnDangerZoneNotifyParams params)
        throws SagaException {
        return dangerZoneNotify(session, params);
    }
}
