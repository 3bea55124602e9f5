// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import java.util.Date;

/** The certified-mail window of the protocol register; here the building of protocols and documents from a message. */
public class ProFRMPostaCertificata extends BsfFRMBaseInternalFrame {

    /** A new incoming document filled from the message (subject, sender, date, AOO). */
    public static DocDACDocumenti buildDocumentoFromEmail(BsfFRMBaseInternalFrame parent, MsgDACEmailMessages message) {
        if (message == null)
            return null;
        DocDACDocumenti doc = new DocDACDocumenti();
        doc.setOrigine(DocDACDocumenti.ORIGINE_ENTRATA);
        doc.setOggettoWithTruncation(message.getSubject());
        doc.setData(message.getReceivedDate() != null ? message.getReceivedDate() : new Date());
        try {
            doc.setAoo(Protocollo.getAoo());
        } catch (RuntimeException ex) {
            // no current AOO: the user chooses it in the document window
        }
        return doc;
    }

    /**
     * Lets the user register the message by hand: opens the registration window on an incoming
     * protocol filled from the message, without saving it. Returns the protocol edited, or null
     * when the user gives up.
     */
    public static ProDACProtocollo processaManualmente(BsfFRMBaseInternalFrame parent, MsgDACEmailMessages message, Long idAoo) throws SagaException {
        ProDACProtocollo prot = new ProDACProtocollo();
        prot.setTipoEui(ProDACProtocollo.ENTRATA);
        prot.setIdAoo(idAoo);
        prot.setOggetto(message.getSubject());
        prot.setDesMittente(message.getSender());
        prot.setNominativo(message.getSender());
        prot.setDtRicezione(message.getReceivedDate());
        prot.setMessageId(message.getMessageId());
        prot.setEmailMessage(message);
        ProFRMRegistrazione frm = new ProFRMRegistrazione(prot);
        frm.setNonSalvare(true);
        frm.centerOnFrame(parent);
        parent.openModal(frm);
        return frm.getProtocolloDaForm();
    }
}
