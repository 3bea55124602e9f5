// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.server); not part of this project.
package it.saga.pubblici.praticheEdilizie.server;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;

import javax.ejb.EJBLocalObject;

/** Local interface of the building permits application, for the beans of the same server. */
public interface ApeBLGLocal extends EJBLocalObject {
    CdtDACPkBaseClass read(AutCFGUserSession session, CdtDACPkBaseClass qbe, Long pkid) throws SagaException;
    <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac) throws SagaException;
    ApeDACConces readConcesByPratica(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException;
}
