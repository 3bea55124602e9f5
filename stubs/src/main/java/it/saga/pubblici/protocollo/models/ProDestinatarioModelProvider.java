// Stand-in for the protocol register application (it.saga.pubblici.protocollo.models); not part of this project.
package it.saga.pubblici.protocollo.models;

public class ProDestinatarioModelProvider {
}
