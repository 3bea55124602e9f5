// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

public class CampoUtente {
}
