// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.util.List;

import javax.ejb.EJBLocalObject;

/** Local interface of the integrations of the protocol register. */
public interface ProBLGIntegrazioniLocal extends EJBLocalObject {
    DocDACDocumenti importElementoDocFromImpresaInUnGiorno(AutCFGUserSession session, MsgDACEmailMessages emailMessage, List attachments, Integer tipoMessaggio) throws SagaException;
}
