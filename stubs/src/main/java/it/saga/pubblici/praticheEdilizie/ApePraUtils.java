// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie); not part of this project.
package it.saga.pubblici.praticheEdilizie;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;

public class ApePraUtils {
    public static ApeDACConces getConces(AutCFGUserSession arg0, PraDACPratiche arg1) {
        return null; // STUBTODO
    }
}
