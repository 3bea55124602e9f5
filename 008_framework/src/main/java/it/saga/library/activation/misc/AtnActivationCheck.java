package it.saga.library.activation.misc;

import it.saga.library.messages.SagaException;

/**
 * Switches of the licence check. Developer mode and unlocked jars need an activation that is not
 * held here, so both are off and nothing switches them on.
 */
public class AtnActivationCheck {

    private AtnActivationCheck() {
    }

    /**
     * Always false. The declared SagaException is never thrown here.
     */
    public static boolean isDeveloperMode() throws SagaException {
        return false;
    }

    public static boolean isUnlockedJars() {
        return false;
    }
}
