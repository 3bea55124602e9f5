// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import java.util.Date;

public class ProFRMFascicoliPianoAnnuale extends BsfFRMBaseInternalFrame {
    public static boolean isEndOfYear(Date arg0) {
        return false; // STUBTODO
    }
}
