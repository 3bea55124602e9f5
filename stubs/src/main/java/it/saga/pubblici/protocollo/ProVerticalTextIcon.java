// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.awt.Font;

public class ProVerticalTextIcon {
    // CTOR[String,boolean,Font]
    public ProVerticalTextIcon(String arg0, boolean arg1, Font arg2) {
        // STUBTODO
    }
}
