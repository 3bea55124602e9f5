/*
 * Describes one ESB subscription: its guid, owning app prefix, description, message-class filter
 * and delivery granularity, plus, for factory subscriptions, the receiving class and a data
 * string. Instances come from newFactorySubscription or the no-argument constructor and are then
 * adjusted through setters that return this, so calls can be chained. A Filter cannot be changed
 * after creation and carries a Version alongside its list of message classes.
 */
package it.saga.library.esb;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Sottoscrizione ai messaggi ESB: quali classi di messaggio (filtro), con quale granularita'
 * e, per le sottoscrizioni "factory", quale classe li riceve.
 */
public class EsbSubscriptionDescriptor implements Serializable {

    /** Consegna un messaggio alla volta oppure gruppi di messaggi. */
    public static enum Granularity {
        SINGLE_MESSAGE, MESSAGE_SET
    }

    /** Filtro sulle classi dei messaggi: accetta i messaggi di una qualsiasi delle classi date. */
    public static class Filter implements Serializable {
        /** Versione del filtro (per riconoscere le sottoscrizioni da aggiornare). */
        public static class Version implements Serializable {
            private final Long value;

            public Version(Long value) {
                this.value = value;
            }

            public Long getValue() {
                return value;
            }
        }

        private final String[] messageClasses;
        private final Version version;

        /**
         * Private, so filters can only be created through the newMessageClassesAll factories.
         */
        private Filter(String[] messageClasses, Version version) {
            this.messageClasses = messageClasses;
            this.version = version;
        }

        public static Filter newMessageClassesAll(String[] messageClasses) {
            // Without an explicit version, the filter gets version 1.
            return new Filter(messageClasses, new Version(Long.valueOf(1)));
        }

        public static Filter newMessageClassesAll(String[] messageClasses, Version version) {
            return new Filter(messageClasses, version);
        }

        public String[] getMessageClasses() {
            // Returns the internal array itself, so changing its elements changes what accepts
            // matches.
            return messageClasses;
        }

        public Version getVersion() {
            return version;
        }

        public boolean accepts(String messageClass) {
            // An exact, case-sensitive match against the list, and a null list accepts nothing;
            // for example, {"A","B"} accepts "B" but not "b" or "C".
            return messageClasses != null && Arrays.asList(messageClasses).contains(messageClass);
        }
    }

    private String guid;
    private String appPrefix;
    private String description;
    private Filter filter;
    /**
     * A new descriptor delivers one message at a time unless setGranularity changes it.
     */
    private Granularity granularity = Granularity.SINGLE_MESSAGE;
    /**
     * Set only by newFactorySubscription, like guid, description and subscriptorData; all stay
     * null for a descriptor made with the bare constructor.
     */
    private Class subscriptorClass;
    private String subscriptorData;
    private String[] smcActivationFunctionNames;

    public EsbSubscriptionDescriptor() {
    }

    /** Sottoscrizione permanente: ad ogni messaggio viene creata un'istanza di subscriptorClass. */
    public static EsbSubscriptionDescriptor newFactorySubscription(String guid, String appPrefix, String description,
                                                                   Filter filter, Class subscriptorClass, String subscriptorData) {
        // Granularity keeps its SINGLE_MESSAGE default here, and no activation functions are set.
        EsbSubscriptionDescriptor d = new EsbSubscriptionDescriptor();
        d.guid = guid;
        d.appPrefix = appPrefix;
        d.description = description;
        d.filter = filter;
        d.subscriptorClass = subscriptorClass;
        d.subscriptorData = subscriptorData;
        return d;
    }

    public String getGuid() {
        return guid;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    /**
     * Returns this so setters can be chained after the factory call.
     */
    public EsbSubscriptionDescriptor setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Filter getFilter() {
        return filter;
    }

    public EsbSubscriptionDescriptor setFilter(Filter filter) {
        this.filter = filter;
        return this;
    }

    public Granularity getGranularity() {
        return granularity;
    }

    public EsbSubscriptionDescriptor setGranularity(Granularity granularity) {
        this.granularity = granularity;
        return this;
    }

    public Class getSubscriptorClass() {
        return subscriptorClass;
    }

    public String getSubscriptorData() {
        return subscriptorData;
    }

    public String[] getSmcActivationFunctionNames() {
        return smcActivationFunctionNames;
    }

    /** Funzioni (menu) dell'app mobile che attivano questa sottoscrizione. */
    public EsbSubscriptionDescriptor setSmcActivationFunctionNames(String[] names) {
        this.smcActivationFunctionNames = names;
        return this;
    }

    public EsbSubscriptionDescriptor setSmcActivationFunctionName(String name) {
        // A null name clears the list instead of storing an array that holds null.
        return setSmcActivationFunctionNames(name != null ? new String[] { name } : null);
    }
}
