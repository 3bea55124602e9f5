/*
 * Client-side entry point for mobile app services: it obtains the workflow business component
 * through WkfESBUtils and forwards push notifications to it along with the current client user
 * session.
 */
package it.saga.library.esb.smc;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.esb.smc.mobile.EsbMobileNotification;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.esb.WkfESBUtils;

import java.rmi.RemoteException;

/**
 * Servizi per l'app mobile (SMC).
 */
public class EsbSMCUtils {

    public static WkfBLG getBLG() throws SagaException {
        return WkfESBUtils.getBLG();
    }

    /** Invia (dal client) le notifiche push. */
    public static void pushNotifications(EsbMobileNotification[] notifications) throws SagaException {
        try {
            getBLG().pushNotifications(AutCFGClientSession.getUserSession(), notifications);
        } catch (RemoteException ex) {
            // The RemoteException from the remote call is converted, so callers handle only
            // SagaException.
            throw MsgUtils.toSagaException(ex);
        }
    }
}
