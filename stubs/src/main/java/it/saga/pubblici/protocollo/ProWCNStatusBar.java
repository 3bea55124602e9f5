// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlWCNStatusBar;

import java.awt.Color;

/** Status bar of the protocol windows: the messages in the register's colour. */
public class ProWCNStatusBar extends CtlWCNStatusBar {

    public ProWCNStatusBar() {
        getStatusText().setForeground(new Color(0, 51, 102));
    }
}
