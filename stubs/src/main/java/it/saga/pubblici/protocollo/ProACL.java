// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

public class ProACL {
    public static String getPermessoACLToViewProtocollo() {
        return null; // STUBTODO
    }

    public static String getPermessoACLToViewProtocollo(AutCFGUserSession arg0) {
        return null; // STUBTODO
    }
    public static boolean validateRiservato(BsfFRMBaseInternalFrame arg0, ProDACProtocollo arg1) {
        return false; // STUBTODO
    }

    public static Object userHasPermissionToViewInAcl(Long arg0) {
        return null; // STUBTODO
    }
}
