// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlWCNButton;
public class ProWCNHelpButton extends CtlWCNButton {
    // CTOR[Class,String]
    public ProWCNHelpButton(Class arg0, String arg1) {
        // STUBTODO
    }
}
