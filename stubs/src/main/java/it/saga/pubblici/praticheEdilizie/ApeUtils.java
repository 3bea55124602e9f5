// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie); not part of this project.
package it.saga.pubblici.praticheEdilizie;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.praticheCommercio.dacs.ApcDACTabAttivita;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACFunco;

public class ApeUtils {
    public static ApeDACFunco getFunzionarioIstruttore(AutCFGUserSession arg0, ApeDACConces arg1) {
        return null; // STUBTODO
    }

    public static String getFunzionarioResponsabile(AutCFGUserSession arg0, ApeDACConces arg1) {
        return null; // STUBTODO
    }

    public static ApcDACTabAttivita getBLG() {
        return null; // STUBTODO
    }
}
