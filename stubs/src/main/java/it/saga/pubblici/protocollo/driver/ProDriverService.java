// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver); not part of this project.
package it.saga.pubblici.protocollo.driver;

public class ProDriverService {
    public static ProProtocolloDriver getDriverProtocollo() {
        return null; // STUBTODO
    }
}
