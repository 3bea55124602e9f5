// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie); not part of this project.
package it.saga.pubblici.praticheEdilizie;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;

/** Links between building permit applications and the cases of the case register. */
public class ApePraUtils {
    /** The permit application of the case, or null. */
    public static ApeDACConces getConces(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException {
        try {
            return ApeUtils.getBLG().readConcesByPratica(session, pratica);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}
