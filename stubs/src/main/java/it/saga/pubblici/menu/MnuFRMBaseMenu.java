// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.library.authentication.AutFRMConfig;

public class MnuFRMBaseMenu {
    public void openForm(AutFRMConfig arg0) {
        // STUBTODO
    }
}
