// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.repository); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.repository;

public class ProBLGAurigaRepositoryDriver {
}
