// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie); not part of this project.
package it.saga.pubblici.praticheEdilizie;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACFunco;
import it.saga.pubblici.praticheEdilizie.server.ApeBLG;

/** Helpers of the building permits application. */
public class ApeUtils {
    /** The officer examining the application, or null. */
    public static ApeDACFunco getFunzionarioIstruttore(AutCFGUserSession session, ApeDACConces conces) throws SagaException {
        return conces == null ? null : load(session, conces.getFunzionarioIstruttore());
    }

    /** The officer responsible for the application, or null. */
    public static ApeDACFunco getFunzionarioResponsabile(AutCFGUserSession session, ApeDACConces conces) throws SagaException {
        return conces == null ? null : load(session, conces.getFunzionarioResponsabile());
    }

    private static ApeDACFunco load(AutCFGUserSession session, ApeDACFunco f) throws SagaException {
        if (f == null || !CdtUtils.isProxy(f))
            return f;
        try {
            ApeDACFunco qbe = new ApeDACFunco();
            qbe.addRequestedDetail("fccod");
            return getBLG().read(session, qbe, f.getPkid());
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static ApeBLG getBLG() throws SagaException {
        return (ApeBLG) CdtBeanBuilder.getBlg(ApeBLG.class);
    }
}
