package it.saga.library.workflow.misc;

import java.io.Serializable;

/**
 * Richiesta di un'operazione di manutenzione al bean del workflow.
 */
public class WkfBeanUtilityParams implements Serializable {

    /**
     * Constants serialize by name, so renaming one changes what serialized requests carry.
     */
    public static enum Utility {
        /** riallinea le sottoscrizioni ESB delle azioni in attesa di messaggi */
        FIX_WKF_ACT_LISTEN_ESB_MESSAGE_ABSTRACT_SUBSCRIPTION_BUG
    }

    /**
     * One utility per request, fixed at construction.
     */
    private final Utility utility;

    public WkfBeanUtilityParams(Utility utility) {
        this.utility = utility;
    }

    public Utility getUtility() {
        return utility;
    }
}
