// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import java.util.List;
import javax.ejb.EJBLocalObject;

/**
 * Local interface of the protocol register, used by the document management beans.
 */
public interface ProBLGLocal extends EJBLocalObject {
    CdtDACPkBaseClass read(AutCFGUserSession session, CdtDACPkBaseClass qbe, Long pkid) throws SagaException;
    ProDACProtocollo save(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException;
    ProDACProtocollo registra(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException;
    ProDACProtocollo readProtocollo(AutCFGUserSession session, Long idProtocollo) throws SagaException;
    ProDACTitolario readTitolario(AutCFGUserSession session, Long idTitolario) throws SagaException;
    ProDACTitolario readTitolarioByCodClassificaExp(AutCFGUserSession session, String codClassifica, ProDACAoo aoo) throws SagaException;
    ProDACTitolario readTitolarioByCodClassificaExp(AutCFGUserSession session, String codClassifica, ProDACAoo aoo, boolean soloValidi) throws SagaException;
    ProDACAoo readAoo(AutCFGUserSession session, Long idAoo) throws SagaException;
    ProDACMezziInvio readMezzoInvioDefault(AutCFGUserSession session, Integer tipoMittdest) throws SagaException;
    List readViewList(AutCFGUserSession session, OrgDACOrganigramma[] uffici) throws SagaException;
}
