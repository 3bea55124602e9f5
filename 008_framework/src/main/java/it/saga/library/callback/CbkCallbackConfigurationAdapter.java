package it.saga.library.callback;

/**
 * Implemented by the application descriptors that have callback messages: the handler of each.
 */
public interface CbkCallbackConfigurationAdapter {

    /**
     * A null result is skipped when the notifier looks for a handler.
     */
    CbkDACClientHandlerDescriptor[] getCbkClientHandlerDescriptors();
}
