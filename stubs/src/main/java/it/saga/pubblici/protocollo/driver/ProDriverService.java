// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver); not part of this project.
package it.saga.pubblici.protocollo.driver;

import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProConfig;

/** Gives the protocol register driver configured for the installation. */
public class ProDriverService {

    public static ProProtocolloDriver getDriverProtocollo() throws SagaException {
        return new ProProtocolloDriver(ProConfig.getConfig().getDriver());
    }
}
