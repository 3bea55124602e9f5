// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocal;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocalHome;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;

import java.util.List;

import javax.naming.InitialContext;

/** Session bean of the integrations of the protocol register. */
public class ProBLGIntegrazioniBean extends CdtBLGPkBaseClassBean {

    /**
     * The document of a one-stop business mail: built from the template named by the "pro"
     * parameter iiug_template (an application prefix and code, "doc:IIUG"), with the mail's subject
     * and the names of its files in the notes.
     */
    public DocDACDocumenti importElementoDocFromImpresaInUnGiorno(AutCFGUserSession session, MsgDACEmailMessages emailMessage,
                                                                 List attachments, Integer tipoMessaggio) throws SagaException {
        String template = new ProConfig(session).getIiugTemplate();
        if (template == null || template.indexOf(':') < 0)
            throw new ProException("Modello del documento per impresa in un giorno (pro.iiug_template) non configurato");
        DocBLGFlowsLocal flows;
        try {
            flows = ((DocBLGFlowsLocalHome) new InitialContext().lookup(CmnServerUtil.getLookupLocalName(DocBLGFlows.class))).create();
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
        String[] t = template.split(":", 2);
        DocDACDocumenti doc = flows.buildDocumentFromTemplate(session, t[0], t[1]);
        doc.setOggetto(emailMessage.getSubject());
        StringBuilder note = new StringBuilder("Impresa in un giorno, file:");
        for (Object o : attachments)
            note.append(' ').append(((RepDACDocument) o).getDocumentName());
        doc.setNote(note.toString());
        return flows.save(session, doc);
    }
}
