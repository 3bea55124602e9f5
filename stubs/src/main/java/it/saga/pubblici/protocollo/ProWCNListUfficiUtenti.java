// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import javax.swing.JPanel;
public class ProWCNListUfficiUtenti extends JPanel {
    // CTOR[Integer,String]
    public ProWCNListUfficiUtenti(Integer arg0, String arg1) {
        // STUBTODO
    }

    // CTOR[String]
    public ProWCNListUfficiUtenti(String arg0) {
        // STUBTODO
    }
}
