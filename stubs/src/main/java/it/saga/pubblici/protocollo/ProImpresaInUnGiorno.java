// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocBLGFlowsBean;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.integrazioni.unipass.ProEmailMessageProcess;

import java.util.Arrays;

/**
 * Certified mails of the "impresa in un giorno" (one-stop business) portal: their files become
 * the files of the document, and the mail itself is linked to it.
 */
public class ProImpresaInUnGiorno {

    public static ProEmailMessageProcess messageProcessing(AutCFGUserSession session, DocBLGFlowsBean blg, MsgDACEmailMessages emailMessage) throws SagaException {
        ProEmailMessageProcess result = new ProEmailMessageProcess();
        RepDACDocument[] attachments = emailMessage.getAttachments(session);
        if (attachments != null)
            result.getAttachList().addAll(Arrays.asList(attachments));
        result.getEmailMessageList().add(emailMessage);
        return result;
    }
}
