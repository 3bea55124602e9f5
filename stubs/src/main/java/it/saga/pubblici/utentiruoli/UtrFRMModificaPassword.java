// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

public class UtrFRMModificaPassword extends BsfFRMBaseInternalFrame {
    private boolean passwordModificata;

    public boolean getPasswordModificata() {
        return passwordModificata;
    }

    public void setPasswordModificata(boolean passwordModificata) {
        this.passwordModificata = passwordModificata;
    }
    // CTOR[Long]
    public UtrFRMModificaPassword(Long arg0) {
        // STUBTODO
    }
}
