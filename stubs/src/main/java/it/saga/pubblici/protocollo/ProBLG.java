// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface of the protocol register: protocols, classification (titolario), AOO and
 * delivery means. The generic read/save/query methods come from CdtBLGPkBaseClass.
 */
public interface ProBLG extends CdtBLGPkBaseClass {
    ProDACProtocollo readProtocollo(AutCFGUserSession session, Long idProtocollo) throws SagaException, RemoteException;
    ProDACProtocollo readProtocollo(AutCFGUserSession session, ProDACProtocollo qbe, Long idProtocollo) throws SagaException, RemoteException;
    ProDACProtocollo readProtocolloByNumAnno(AutCFGUserSession session, Long idAoo, Long numProt, Long annoProt) throws SagaException, RemoteException;
    ProDACProtocollo registra(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException, RemoteException;
    List readAllegati(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException, RemoteException;
    List readDestinatari(AutCFGUserSession session, Long idProtocollo, String ruolo) throws SagaException, RemoteException;
    ProDACTitolario readTitolario(AutCFGUserSession session, Long idTitolario) throws SagaException, RemoteException;
    List readTitolario(AutCFGUserSession session, ProReadTitolarioParams params) throws SagaException, RemoteException;
    ProDACTitolario readTitolarioByCodClassificaExp(AutCFGUserSession session, String codClassifica, ProDACAoo aoo) throws SagaException, RemoteException;
    ProDACAoo readAoo(AutCFGUserSession session, Long idAoo) throws SagaException, RemoteException;
    ProDACAoo readAooByCodice(AutCFGUserSession session, String codAoo) throws SagaException, RemoteException;
    List readAooUfficiUser(AutCFGUserSession session, Long idUtente, Boolean includiCessati) throws SagaException, RemoteException;
    ProDACAoo readDefaultAoo(AutCFGUserSession session) throws SagaException, RemoteException;
    ProDACMezziInvio readMezzoInvioDefault(AutCFGUserSession session, Integer tipoMittdest) throws SagaException, RemoteException;
    ProDACDestinatari buildDestinatarioFromAnagrafica(AutCFGUserSession session, An1DACAnagrafeUnica anagrafica, Integer tipoMittdest, ProDACMezziInvio mezzoInvio) throws SagaException, RemoteException;
    ProProtocollaElementoDocumentaleResult protocollaElementoDocumentale(AutCFGUserSession session, ProProtocollaElementoDocumentaleParams params) throws SagaException, RemoteException;
}
