package it.saga.library.workflow.esb;

import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.workflow.WkfDACStateActionIOParameters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registro (lato server) delle sottoscrizioni al bus delle azioni in attesa di messaggi: la
 * chiave e' l'UID del todo che l'azione tiene sospeso.
 */
public class WkfESBSubscriptions {

    public static class Subscription {
        private final String toDoUID;
        private final EsbSubscriptionDescriptor descriptor;
        private final String actionClassName;
        private final WkfDACStateActionIOParameters parameters;

        public Subscription(String toDoUID, EsbSubscriptionDescriptor descriptor, String actionClassName, WkfDACStateActionIOParameters parameters) {
            this.toDoUID = toDoUID;
            this.descriptor = descriptor;
            this.actionClassName = actionClassName;
            this.parameters = parameters;
        }

        public String getToDoUID() { return toDoUID; }
        public EsbSubscriptionDescriptor getDescriptor() { return descriptor; }
        public String getActionClassName() { return actionClassName; }
        public WkfDACStateActionIOParameters getParameters() { return parameters; }

        /** La sottoscrizione accetta il messaggio se il filtro accetta una delle sue classi. */
        public boolean accepts(WkfESBMessage message) {
            // A descriptor without a filter accepts no message.
            if (descriptor.getFilter() == null) {
                return false;
            }
            String[] classes = message.getMessageClasses();
            // One accepted class is enough. A message with an empty class array never matches.
            for (int i = 0; i < classes.length; i++) {
                if (descriptor.getFilter().accepts(classes[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * LinkedHashMap keeps first-registration order. Re-subscribing an existing UID replaces the
     * value but keeps its place, so snapshots list subscriptions in that order.
     */
    private static final Map<String, Subscription> subscriptions = new LinkedHashMap<String, Subscription>();

    public static void subscribe(Subscription subscription) {
        synchronized (subscriptions) {
            subscriptions.put(subscription.getToDoUID(), subscription);
        }
    }

    public static void unsubscribe(String toDoUID) {
        synchronized (subscriptions) {
            subscriptions.remove(toDoUID);
        }
    }

    public static Subscription[] getSubscriptions() {
        synchronized (subscriptions) {
            // Copies the values into an array while holding the lock. Callers can then iterate
            // without the lock while other threads subscribe or unsubscribe.
            return subscriptions.values().toArray(new Subscription[subscriptions.size()]);
        }
    }

    /** Sottoscrizioni interessate al messaggio. */
    public static List<Subscription> getSubscribers(WkfESBMessage message) {
        List<Subscription> r = new ArrayList<Subscription>();
        // Works on a snapshot, so accepts runs outside the lock. Changes made during the scan do
        // not affect this call's result.
        Subscription[] all = getSubscriptions();
        for (int i = 0; i < all.length; i++) {
            if (all[i].accepts(message)) {
                r.add(all[i]);
            }
        }
        return r;
    }
}
