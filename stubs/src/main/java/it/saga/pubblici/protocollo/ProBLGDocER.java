// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.docer.ProSearchParams;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote interface of the Doc/ER integration of the protocol register. */
public interface ProBLGDocER extends EJBObject {
    void syncFascicoli(AutCFGUserSession session, ProSearchParams params) throws SagaException, RemoteException;

    UtrDACACLDescriptor docGetACL(AutCFGUserSession session, RepDACDocument document) throws SagaException, RemoteException;

    boolean aggiornaFascicoloDocEr(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean forza) throws SagaException, RemoteException;
}
