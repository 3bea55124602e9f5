// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;

public class DlbUtils {
    public static String getDesTipoAttoSingola(Integer arg0) {
        return null; // STUBTODO
    }

    public static String getAppPrefix(Integer arg0) {
        return null; // STUBTODO
    }
    public static DlbDACVerbale searchVerbale(BsfFRMBaseInternalFrame arg0, Integer arg1) {
        return null; // STUBTODO
    }

    public static BsfFRMPkBaseInternalFrame getFormVerbale(DlbDACVerbale arg0) {
        return null; // STUBTODO
    }
}
