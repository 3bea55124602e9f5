// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

public class ProLogAllegatoActionRunner {
    // CTOR[ProDACProtocollo,boolean]
    public ProLogAllegatoActionRunner(ProDACProtocollo arg0, boolean arg1) {
        // STUBTODO
    }
}
