// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.pubblici.pratiche.PraAssociaPraticaParams;

public class ProFRMRitiroPosta extends BsfFRMBaseInternalFrame {
    public static Object associaPratica(BsfFRMBaseInternalFrame arg0, PraAssociaPraticaParams arg1) {
        return null; // STUBTODO
    }
}
