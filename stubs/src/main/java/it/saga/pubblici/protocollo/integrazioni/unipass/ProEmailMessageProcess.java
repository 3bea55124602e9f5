// Stand-in for the protocol register application (it.saga.pubblici.protocollo.integrazioni.unipass); not part of this project.
package it.saga.pubblici.protocollo.integrazioni.unipass;

public class ProEmailMessageProcess {
}
