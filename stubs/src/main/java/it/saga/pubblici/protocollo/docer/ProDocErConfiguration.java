// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

import it.saga.library.messages.SagaException;

/**
 * How an application uses the Doc/ER document system: whether it is on, and the repository
 * library its documents go to; the context of the calls follows from them.
 */
public abstract class ProDocErConfiguration {

    public abstract String getAppPrefix();

    public abstract String getApplicationDescription();

    public abstract boolean isDocErEnabled() throws SagaException;

    public abstract String getRepLibraryName() throws SagaException;

    /** The context of the Doc/ER calls: the library of the application. */
    public ProDocErContext getDocErContext() throws SagaException {
        return new ProDocErContext(getRepLibraryName());
    }
}
