package it.saga.library.baseForms.misc;

/**
 * Owner of the texts (resource keys such as "missingLinkData") of the messages given when a desktop
 * link cannot activate its frame.
 */
public final class BsfDesktopLinkActivator {

    /**
     * Never instantiated: the class only owns the resource keys of those messages.
     */
    private BsfDesktopLinkActivator() {
    }
}
