// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.updfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.updfolder;

public interface WSIUpdFolder {
}
