package it.saga.library.commonDataTypes;

/**
 * Application descriptor providing data modify interceptors.
 */
public interface CdtDataModifyInterceptorHandlerInterface {
    /**
     * These are all the interceptors of the application, each with its own managed classes.
     */
    public CdtDataModifyInterceptorInterface[] getAllInterceptor();
}
