// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.server); not part of this project.
package it.saga.pubblici.praticheEdilizie.server;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;

import java.util.List;

/** Session bean of the building permits application. */
public class ApeBLGBean extends CdtBLGPkBaseClassBean {

    public ApeDACConces readConcesByPratica(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException {
        if (pratica == null || pratica.getPkid() == null)
            return null;
        List l = readCollection(session, "from ApeDACConces c where c.pratica.pkid = ? order by c.pkid desc",
                                new Object[]{pratica.getPkid()}).getList();
        return l.isEmpty() ? null : (ApeDACConces) l.get(0);
    }
}
