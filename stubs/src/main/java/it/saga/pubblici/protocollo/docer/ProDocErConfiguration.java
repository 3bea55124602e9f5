// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProConfig;

/**
 * How an application uses the Doc/ER document system: whether it is on, and the repository
 * library its documents go to; the context of the calls follows from them. This class itself is
 * the protocol register's configuration (its "pro" parameters doc_er and docer_library); other
 * applications override it.
 */
public class ProDocErConfiguration {

    public String getAppPrefix() {
        return ProConfig.APP_PREFIX;
    }

    public String getApplicationDescription() {
        return "Protocollo";
    }

    public boolean isDocErEnabled() throws SagaException {
        return ProConfig.getConfig().isDocEr();
    }

    public String getRepLibraryName() throws SagaException {
        return ProConfig.getConfig().getDocErLibrary();
    }

    /** The context of the Doc/ER calls: the library of the application. */
    public ProDocErContext getDocErContext() throws SagaException {
        return new ProDocErContext(getRepLibraryName());
    }
}
