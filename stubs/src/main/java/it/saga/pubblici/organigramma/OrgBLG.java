// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteResult;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.List;

/** Remote interface of the organisation chart. */
public interface OrgBLG extends CdtBLGPkBaseClass {
    List readUffici(AutCFGUserSession session) throws SagaException, RemoteException;
    OrgDACOrganigramma readUfficioByCodUfficio(AutCFGUserSession session, String codUfficio) throws SagaException, RemoteException;
    OrgReadUfficiUtenteResult readUfficiUtente(AutCFGUserSession session, OrgReadUfficiUtenteParams params) throws SagaException, RemoteException;
    UtrDACUtentiruoli[] readUtentiInUfficio(AutCFGUserSession session, Long idUfficio) throws SagaException, RemoteException;
}
