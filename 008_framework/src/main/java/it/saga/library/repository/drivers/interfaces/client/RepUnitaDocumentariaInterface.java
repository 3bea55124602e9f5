package it.saga.library.repository.drivers.interfaces.client;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

/** A handler of documents that knows the repository document heading its documentary unit (main document and attachments). */
public interface RepUnitaDocumentariaInterface {

    /** Id of the main repository document of the unit (null when there is none). */
    public Long getIdUnitaDocumentaria(AutCFGUserSession session) throws SagaException;
}
