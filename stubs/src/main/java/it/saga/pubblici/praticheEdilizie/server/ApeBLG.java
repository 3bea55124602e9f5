// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.server); not part of this project.
package it.saga.pubblici.praticheEdilizie.server;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;

import java.rmi.RemoteException;

/** Remote interface of the building permits application; generic reads come from CdtBLGPkBaseClass. */
public interface ApeBLG extends CdtBLGPkBaseClass {
    /** The permit application of a case of the case register, or null. */
    ApeDACConces readConcesByPratica(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException, RemoteException;
}
