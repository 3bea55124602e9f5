package it.saga.library.activation;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.messages.SagaException;

/**
 * Licence check of the suite for applications and functions. No activation key is held or made here:
 * every application and every function asked about is not activated.
 */
public class AtnUtils {

    private AtnUtils() {
    }

    /**
     * Always LEVEL_OFF whatever the key, so isAppPrefixAvailable always returns false.
     */
    public static AtnActivationLevelDescriptor getFunctionActivationLevel(String key) {
        return new AtnActivationLevelDescriptor(key, AtnActivationLevelDescriptor.LEVEL_OFF);
    }

    /**
     * The session is not used.
     */
    public static AtnActivationLevelDescriptor getFunctionActivationLevel(AutCFGUserSession session, String key) {
        return getFunctionActivationLevel(key);
    }

    public static boolean isAppPrefixAvailable(String appPrefix) throws SagaException {
        return !getFunctionActivationLevel(appPrefix).isOff();
    }

    /** The descriptors of the activated applications: none. */
    public static CmnDACAppDescriptor[] getAvailableAppDescriptors() {
        // An empty array, never null, so callers can loop over it without a null check.
        return new CmnDACAppDescriptor[0];
    }
}
