// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlComboBoxElement;
public class ProCommon {
    public static CtlComboBoxElement[] getTipiDocumentoComboValues() {
        return null; // STUBTODO
    }
}
