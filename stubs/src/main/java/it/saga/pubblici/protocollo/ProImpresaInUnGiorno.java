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

    /**
     * The attachments of the message become the files of the document; the SUAPENTE.XML
     * descriptor must be well-formed XML (IOException otherwise).
     */
    public static ProEmailMessageProcess messageProcessing(AutCFGUserSession session, DocBLGFlowsBean blg, MsgDACEmailMessages emailMessage)
            throws SagaException, java.io.IOException, it.saga.library.messages.email.MsgMailException {
        ProEmailMessageProcess result = new ProEmailMessageProcess();
        RepDACDocument[] attachments = emailMessage.getAttachments(session);
        if (attachments != null) {
            for (RepDACDocument a : attachments)
                if ("SUAPENTE.XML".equalsIgnoreCase(a.getDocumentName()))
                    checkXml(a.getContent());
            result.getAttachList().addAll(Arrays.asList(attachments));
        }
        result.getEmailMessageList().add(emailMessage);
        return result;
    }

    private static void checkXml(byte[] content) throws java.io.IOException {
        if (content == null)
            throw new java.io.IOException("SUAPENTE.XML vuoto");
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(content));
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException ex) {
            throw new java.io.IOException("SUAPENTE.XML non valido: " + ex.getMessage(), ex);
        }
    }
}
