// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

public class ProBLGIntegrazioniLocalHome {
    public Object create() {
        return null; // STUBTODO
    }
}
