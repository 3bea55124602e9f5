/*
 * Serializable result of getEsbConfiguration that carries the subscription descriptors an
 * application declares.
 */
package it.saga.library.esb.misc;

import it.saga.library.esb.EsbSubscriptionDescriptor;

import java.io.Serializable;

public class EsbGetConfigResult implements Serializable {
    private final EsbSubscriptionDescriptor[] subscriptions;

    public EsbGetConfigResult(EsbSubscriptionDescriptor[] subscriptions) {
        // A null array becomes an empty one, so getSubscriptions never returns null and callers
        // can loop without a check.
        this.subscriptions = subscriptions != null ? subscriptions : new EsbSubscriptionDescriptor[0];
    }

    public EsbSubscriptionDescriptor[] getSubscriptions() {
        return subscriptions;
    }
}
