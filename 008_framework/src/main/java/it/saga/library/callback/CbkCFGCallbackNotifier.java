/*
 * Delivers callback messages to the client sessions a CbkNotifyFilter accepts. Every public notify
 * entry point builds a filter and an array of messages and ends in send. send tests the one client
 * session of this JVM (AutCFGClientSession) against the filter and the sender exclusion. deliver
 * then gives the message a key, rebuilds it from its serialized text, finds a handler among the
 * applications implementing CbkCallbackConfigurationAdapter or by the Handler naming rule, and
 * queues the handler call on the Swing event thread. The key counter is the only state shared
 * between calls.
 */
package it.saga.library.callback;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

/**
 * Sends callback messages from the server to the client sessions a filter picks. Client and server
 * run in one JVM: the message goes to the client session of this JVM when the filter accepts it,
 * rebuilt from its serialized text, and is handed to the handler its application names
 * (CbkCallbackConfigurationAdapter) on the event thread.
 */
public class CbkCFGCallbackNotifier {

    private static final Log log = Log.getLog(CbkCFGCallbackNotifier.class);
    /**
     * Supplies keys for messages that arrive without one; incrementAndGet makes the first key 1
     * and keeps keys distinct across threads in this JVM.
     */
    private static final AtomicLong keys = new AtomicLong();

    private CbkCFGCallbackNotifier() {
    }

    public static void notifyAllSessions(AutCFGUserSession session, CbkCallbackMessageAdapter message) throws SagaException {
        notify(session, CbkNotifyFilter.getAllSessionsFilter(), new CbkCallbackMessageAdapter[] { message });
    }

    public static void notifyUser(AutCFGUserSession session, Long userId, CbkCallbackMessageAdapter message, boolean excludeSender) throws SagaException {
        notifyUsers(session, new Long[] { userId }, new CbkCallbackMessageAdapter[] { message }, excludeSender);
    }

    public static void notifyUsers(AutCFGUserSession session, Long[] userIds, CbkCallbackMessageAdapter message, boolean excludeSender) throws SagaException {
        notifyUsers(session, userIds, new CbkCallbackMessageAdapter[] { message }, excludeSender);
    }

    public static void notifyUsers(AutCFGUserSession session, Long[] userIds, CbkCallbackMessageAdapter[] messages, boolean excludeSender) throws SagaException {
        send(session, CbkNotifyFilter.getUsersFilter(userIds), messages, excludeSender);
    }

    /** To the sessions of the given users and of the members of the given roles and groups. */
    public static void notifyUserRoles(AutCFGUserSession session, Long[] userRoleIds, CbkCallbackMessageAdapter[] messages,
                                       boolean excludeSender, boolean onlyActiveSessions) throws SagaException {
        // Holds each given id plus the member user ids of each role; an id that is a user has no
        // member rows, so only the id itself is added. Duplicates stay, e.g. a user given directly
        // and also through a role appears twice.
        List ids = new ArrayList();
        try {
            // A null array leaves the list empty, so the users filter is built from an empty
            // array.
            for (int i = 0; userRoleIds != null && i < userRoleIds.length; i++) {
                ids.add(userRoleIds[i]);
                // a role's members (utr_membri); a user has none
                ids.addAll(UtrService.getBLG().readCollection(session, "select m.idUtente from UtrDACMembri m where m.idRuolo=?",
                                                              new Object[] { userRoleIds[i] }).getList());
            }
        } catch (RemoteException e) {
            throw new SagaException(e);
        }
        send(session, CbkNotifyFilter.getUsersFilter((Long[]) ids.toArray(new Long[ids.size()])), messages, excludeSender);
    }

    public static void notifySessions(AutCFGUserSession session, Long[] sessionIds, CbkCallbackMessageAdapter[] messages) throws SagaException {
        notify(session, CbkNotifyFilter.getSessionsFilter(sessionIds), messages);
    }

    public static void notifySessions(AutCFGUserSession session, String[] sessionNames, CbkCallbackMessageAdapter[] messages) throws SagaException {
        notify(session, CbkNotifyFilter.getSessionNamesFilter(sessionNames), messages);
    }

    public static void notify(AutCFGUserSession session, CbkNotifyFilter filter, CbkCallbackMessageAdapter message) throws SagaException {
        notify(session, filter, new CbkCallbackMessageAdapter[] { message });
    }

    public static void notify(AutCFGUserSession session, CbkNotifyFilter filter, CbkCallbackMessageAdapter[] messages) throws SagaException {
        send(session, filter, messages, false);
    }

    private static void send(AutCFGUserSession sender, CbkNotifyFilter filter, CbkCallbackMessageAdapter[] messages, boolean excludeSender)
            throws SagaException {
        // Only the client session of this JVM can receive the message; with no client session, or
        // a null messages array, nothing is delivered and no error is raised.
        AutCFGUserSession client = AutCFGClientSession.getUserSession();
        if (client == null || messages == null || !filter.accepts(client)) {
            return;
        }
        // excludeSender drops delivery when sender and client have the same session ID; a null
        // sender never matches, so its messages are always delivered.
        if (excludeSender && sender != null && sender.getSessionID() == client.getSessionID()) {
            return;
        }
        for (int i = 0; i < messages.length; i++) {
            // Null entries are skipped; the others are delivered in array order, each queued as
            // its own event-thread task.
            if (messages[i] != null) {
                deliver(client, messages[i]);
            }
        }
    }

    /** Hands the message to the client's handler on the event thread; a message that cannot be sent fails here. */
    private static void deliver(AutCFGUserSession client, CbkCallbackMessageAdapter message) throws SagaException {
        // A key set by the caller is kept; a generated key is written into the caller's message
        // object itself, so the caller sees it after the call.
        if (message.getKey() == null) {
            message.setKey(Long.valueOf(keys.incrementAndGet()));
        }
        // The handler receives the copy rebuilt from text, so any state that serialize() does not
        // write is lost. A serialization failure throws here, before any handler lookup.
        final CbkCallbackMessageAdapter received = transmit(message);
        // The handler is chosen by the class of the original message, which is also the copy's
        // class.
        final CbkCallbackHandlerAdapter handler = findHandler(client, message.getClass());
        if (handler == null) {
            log.warn("Nessun gestore per il messaggio di callback " + message.getClass().getName());
            return;
        }
        // The handler runs later on the event thread, after notify has returned; a SagaException
        // from it is only logged and never reaches the sender.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    handler.callback(received);
                } catch (SagaException e) {
                    log.error("Errore nella gestione del messaggio di callback " + received.getClass().getName(), e);
                }
            }
        });
    }

    /** The message as the client rebuilds it from its serialized text. */
    private static CbkCallbackMessageAdapter transmit(CbkCallbackMessageAdapter message) throws SagaException {
        // Serialization runs before the copy is created, so its failure surfaces even when the
        // class has no usable constructor.
        String text = message.serialize();
        CbkCallbackMessageAdapter copy;
        try {
            copy = message.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Without a usable no-argument constructor the original object is returned, and the
            // handler then shares it with the sender.
            return message;
        }
        copy.deserialize(text);
        // The key is copied explicitly; the serialized text is not relied on to carry it.
        copy.setKey(message.getKey());
        return copy;
    }

    private static CbkCallbackHandlerAdapter findHandler(AutCFGUserSession session, Class messageClass) throws SagaException {
        // Applications are scanned in the order returned. The first descriptor whose message class
        // is the message's class or a supertype wins, so a descriptor for a base class shadows
        // more specific ones listed after it.
        CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, CbkCallbackConfigurationAdapter.class);
        for (int i = 0; apps != null && i < apps.length; i++) {
            CbkDACClientHandlerDescriptor[] ds = ((CbkCallbackConfigurationAdapter) apps[i]).getCbkClientHandlerDescriptors();
            for (int j = 0; ds != null && j < ds.length; j++) {
                if (ds[j].getMessageClass() != null && ds[j].getMessageClass().isAssignableFrom(messageClass)) {
                    try {
                        // A new handler instance is created on every delivery; a matching
                        // descriptor whose handler cannot be instantiated raises a SagaException
                        // and does not fall back to the naming rule.
                        return (CbkCallbackHandlerAdapter) ds[j].getHandlerClass().getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new SagaException(e);
                    }
                }
            }
        }
        // a part that declares no handler has it beside the message, named after it (XxxMessage, XxxMessageHandler)
        try {
            // Example: a.b.FooMessage looks for a.b.FooMessageHandler; if that class is missing or
            // cannot be instantiated, null is returned and deliver logs a warning.
            return (CbkCallbackHandlerAdapter) Class.forName(messageClass.getName() + "Handler").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
