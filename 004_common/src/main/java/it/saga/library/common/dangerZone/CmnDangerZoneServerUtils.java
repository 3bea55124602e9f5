/*
 * Decides at run time whether an application's protected operation may go on. It asks the danger
 * zone bean for the status of that application's zones, picks the named zone, and, when its pass
 * blocks, reacts as the descriptor's revoke type says: throwing, or logging and/or sending a
 * callback message through a separate bean call.
 */
package it.saga.library.common.dangerZone;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.dangerZone.callback.CmnDangerZoneCallbackMessage;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneFilter;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneNotifyParams;
import it.saga.library.common.dangerZone.misc.CmnDangerZoneStatus;
import it.saga.library.common.dangerZone.misc.CmnGetDangerZoneStatusParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

/**
 * Controllo lato server delle zone a rischio: prima di un'operazione protetta si chiede il
 * lasciapassare della zona.
 */
public class CmnDangerZoneServerUtils {

    private static final Log log = Log.getLog(CmnDangerZoneServerUtils.class);

    private CmnDangerZoneServerUtils() {
    }

    /**
     * Il lasciapassare della zona dell'applicazione: concesso se la zona non è bloccata. Se è
     * bloccata (o la deroga è scaduta) e la zona lo prevede, l'operazione è fermata con
     * un'eccezione che riporta il messaggio di blocco; altrimenti il blocco è registrato nel log.
     */
    public static CmnDangerZonePass getDangerZonePass(AutCFGUserSession session, String appPrefix, String zoneName) throws SagaException {
        CmnDangerZoneStatus[] statuses;
        try {
            // The bean matches the prefix ignoring case; the exact check below narrows the result
            // again.
            statuses = CmnDangerZoneUtils.getBLG().getDangerZoneStatus(session,
                new CmnGetDangerZoneStatusParams().setFilter(new CmnDangerZoneFilter().setAppPrefix(appPrefix))).getStatus();
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        CmnDangerZoneStatus status = null;
        if (statuses != null) {
            for (int i = 0; i < statuses.length && status == null; i++) {
                CmnDangerZoneDescriptor d = statuses[i].getDescriptor();
                // The first matching zone wins; a null appPrefix accepts any prefix, and zoneName
                // must not be null.
                if (d != null && zoneName.equals(d.getZoneName()) && (appPrefix == null || appPrefix.equals(d.getAppPrefix()))) {
                    status = statuses[i];
                }
            }
        }
        CmnDangerZonePass pass = status != null ? status.getPass() : null;
        // An unknown zone or a missing pass lets the operation run.
        if (pass == null) {
            return CmnDangerZonePass.newGrant();
        }
        // Blocked means a revoke, or a started override (creation time set) whose span has run
        // out; an override not yet stamped still passes.
        boolean blocked = pass.isRevoke() || (pass.isOverride() && pass.getCreationMs() >= 0 && pass.isExpired(System.currentTimeMillis()));
        if (!blocked) {
            return pass;
        }
        CmnDangerZoneDescriptor d = status.getDescriptor();
        // Message order: the pass's own message, then the descriptor's, then a default built from
        // the zone description.
        String message = pass.getRevokeMessage() != null ? pass.getRevokeMessage()
            : (d.getRevokeMessage() != null ? d.getRevokeMessage() : "Operazione bloccata: " + d.getDes());
        CmnDangerZoneDescriptor.RevokeType type = d.getRevokeType();
        // The exception type stops here, so neither the log nor the callback runs for it.
        if (type != null && type.isException()) {
            throw new SagaException(new Exception(message));
        }
        // A null revoke type both logs and notifies.
        if (type == null || type.isLogged()) {
            log.warn("zona a rischio " + appPrefix + "/" + zoneName + " bloccata: " + message);
        }
        if (type == null || type.isCallback()) {
            try {
                CmnDangerZoneUtils.getBLG().dangerZoneNotifyNewTransaction(session, new CmnDangerZoneNotifyParams(
                    new CbkCallbackMessageAdapter[] {new CmnDangerZoneCallbackMessage(appPrefix, zoneName, d.getDes(), message)}));
            }
            catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        // A blocked result is always a revoke: the stored revoke itself or, for an expired
        // override, a new revoke carrying the chosen message.
        return pass.isRevoke() ? pass : CmnDangerZonePass.newRevoke(message);
    }
}
