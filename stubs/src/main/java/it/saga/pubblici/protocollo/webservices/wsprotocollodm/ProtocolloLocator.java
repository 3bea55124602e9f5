// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

/** Locator of the ProtocolloDM web service (the service description the client stubs are built on). */
public class ProtocolloLocator {
    public String getServiceName() {
        return "Protocollo";
    }
}
