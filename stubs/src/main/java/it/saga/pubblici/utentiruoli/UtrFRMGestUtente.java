// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
public class UtrFRMGestUtente extends BsfFRMBaseInternalFrame {
    // CTOR[UtrDACUtentiruoli,boolean,boolean]
    public UtrFRMGestUtente(UtrDACUtentiruoli arg0, boolean arg1, boolean arg2) {
        // STUBTODO
    }
}
