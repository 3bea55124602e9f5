// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws;

public class ServiceResponse {
}
