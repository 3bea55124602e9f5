// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import javax.swing.JPanel;

public class ProWCNListUffici extends JPanel {
    public static boolean isAssegnamentiRsv(ProDACProtocollo arg0) {
        return false; // STUBTODO
    }
}
