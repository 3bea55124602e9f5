package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlNodeList;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javax.xml.datatype.Duration;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers that read and write the XML of the SUAP messages and route evaluation stimuli either to
 * IRIDE or to the workflow-backed branch.
 */
public class DocRfc239 {
    private static final Log log = Log.getLog(DocRfc239.class);

    /**
     * Shorthand that matches child tag names without their namespace prefix.
     */
    private static String leggiValoreNodo(Node itemNode, String tagName) throws SagaException {
        return leggiValoreNodo(itemNode, tagName, true);
    }

    /**
     * Only direct element children of itemNode are scanned. When several children share the name,
     * the last one wins, because the loop keeps overwriting tagValue. With no match the result is
     * the empty string, never null.
     */
    private static String leggiValoreNodo(Node itemNode, String tagName, boolean ignoreTagPrefix) throws SagaException {
        String tagValue = "";
        Node node = null;

        try {

            String itemNodeName = itemNode.getNodeName();

            NodeList children = itemNode.getChildNodes();

            for (int c = 0; c < children.getLength(); c++) {
                node = children.item(c);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = node.getNodeName();
                    if (ignoreTagPrefix) {
                        // Cutting after the first colon turns "ns:contentID" into "contentID". A
                        // name without a colon is kept whole, since indexOf returns -1 and the
                        // substring starts at 0.
                        nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
                    }
                    if (nodeName.equals(tagName)) {
                        // Only the text of the first child node is read, so the element is
                        // expected to hold its value as a single text node.
                        tagValue = node.getFirstChild().getTextContent();
                    }
                }
            }
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
        return tagValue;
    }

    /**
     * Shorthand that matches tag names without their namespace prefix.
     */
    private static Node leggiNodo(org.w3c.dom.Document doc, String tagName) throws SagaException {
        return leggiNodo(doc, tagName, true);
    }

    /*
     * LEGGE IL NODO (UNA VOLTA SOLA).
     */
    private static Node leggiNodo(Document doc, String tagName, boolean ignoreTagPrefix) throws SagaException {
        String tagValue = "";
        Node node = null;

        try {

            if (doc.hasChildNodes()) {
                NodeList children = doc.getChildNodes();

                for (int c = 0; c < children.getLength(); c++) {
                    node = children.item(c);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName = node.getNodeName();
                        if (ignoreTagPrefix) {
                            nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
                        }
                        if (nodeName.equals(tagName)) {
                        } else {
                            if (node.hasChildNodes()) {
                                for (int c2 = 0; c2 < node.getChildNodes().getLength(); c2++) {
                                    Node node2 = node.getChildNodes().item(c2);
                                    if (node2.getNodeType() == Node.ELEMENT_NODE) {
                                        String node2Name = node2.getNodeName();
                                        if (ignoreTagPrefix) {
                                            node2Name = node2Name.substring(node2Name.indexOf(":") + 1);
                                        }
                                        if (node2Name.equals(tagName)) {
                                            return node2;
                                        }
                                    }
                                }
                            }
                            // tagValue is assigned here but never read; the method returns nodes
                            // only.
                            tagValue = node.getNodeValue();
                        }
                    }
                }
            }
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
        return node;
    }

    private static NodeList leggiNodiFigli(org.w3c.dom.Document doc, String tagName) throws SagaException {
        return leggiNodiFigli(doc, tagName, true);
    }

    /*
     * LEGGE I NODI FIGLI.
     */
    private static NodeList leggiNodiFigli(Document doc, String tagName, boolean ignoreTagPrefix) throws SagaException {
        NodeList itemsList = null;
        List<Node> nodes = new ArrayList<Node>();
        Node node = null;
        int iItem = 0;
        try {
            if (doc.hasChildNodes()) {
                NodeList children = doc.getChildNodes();
                for (int c = 0; c < children.getLength(); c++) {
                    node = children.item(c);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName = node.getNodeName();
                        if (ignoreTagPrefix) {
                            nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
                        }
                        if (nodeName.equals(tagName)) {
                        } else {
                            if (node.hasChildNodes()) {
                                for (int c2 = 0; c2 < node.getChildNodes().getLength(); c2++) {
                                    Node node2 = node.getChildNodes().item(c2);
                                    if (node2.getNodeType() == Node.ELEMENT_NODE) {
                                        String node2Name = node2.getNodeName();
                                        if (ignoreTagPrefix) {
                                            node2Name = node2Name.substring(node2Name.indexOf(":") + 1);
                                        }
                                        if (node2Name.equals(tagName)) {
                                            nodes.add(node2);
                                        }
                                    }
                                }
                            }
                            nodes.add(node);
                        }
                    }
                }
            }

            itemsList = new CmnXmlNodeList(nodes);

            return itemsList;
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
    }

    /*
     * Restituisce l'estensione del file tenendo conto che
     * i file firmati hanno questo schema: nomefile.estensione.{p7m,p7k,p7,p7s,m7m}
     * Ad esempio bludipinto.pdf.p7m
     */
    private static String getEstensione(String nomeFile) throws SagaException {
        String estensione = "";
        int idxPunto = -1;
        int idxPunto2 = -1;
        try {
            idxPunto = nomeFile.lastIndexOf(".");
            if (nomeFile.lastIndexOf(".", idxPunto - 1) >= 0) {
                if ("p7m,p7k,p7,p7s,m7m".indexOf(nomeFile.substring(idxPunto + 1).toLowerCase()) >= 0) {
                    // ci sono due punti e l'estensione è tra quelle dei file firmati
                    // Quindi l'estensione vera e propria sarà quella prima dell'ultimo
                    // punto tenendo conto che non dovrebbe esserci più di pochi caratteri
                    // prima dell'ultimo punto
                    idxPunto2 = nomeFile.lastIndexOf(".", idxPunto - 1);
                    // A gap of at most 4 allows an inner extension of up to three characters. With
                    // a longer inner part, such as "a.docx.p7m", only "p7m" is returned.
                    if ((idxPunto - idxPunto2) <= 4) {
                        idxPunto = idxPunto2;
                    }
                }
            }
            if (idxPunto >= 0) {
                estensione = (nomeFile.substring(idxPunto + 1).toLowerCase());
            }
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
        return estensione;
    }

    /**
     * Returns the first child with the given nodeName, logging a warning if more than one is found.
     */
    public static Node getChildNode(Element element, String nodeName, boolean ignoreTagPrefix) {
        NodeList nodes = getChildNodes(element, nodeName, true);
        if (nodes != null && nodes.getLength() > 0) {
            if (nodes.getLength() > 1) {
                log.warn("Sono stati trovati " + nodes.getLength()
                        + " di tipo '" + nodeName + "', mentre il programma ne gestisce solo uno.");
            }
            return nodes.item(0);
        } else {
            return null;
        }
    }


    private static String getCommentoAllegato(String descrizione, String codiceModulo, String contentID) {
        return getCommentoAllegato(descrizione, codiceModulo, contentID, null, null);
    }

    /*
     * A partire dalla descrizione e dal codice modulo restituisce il commento effettivo
     * (descrizione|codiceModulo|contentID|firmato|destinatari), lungo al massimo 250 caratteri.
     */
    private static String getCommentoAllegato(String descrizione, String codiceModulo, String contentID, Boolean firmato, String[] destinatari) {
        String commento = "";
        String tipoAllegato = "";
        // descrizione must not be null; its length is read before any check.
        if (descrizione.length() == 0) {
            tipoAllegato = "";
        } else {
            tipoAllegato = descrizione;
        }
        String firmatoStr = null;
        if (firmato != null) {
            firmatoStr = firmato ? "S" : "N";
        }
        String destinatariStr = "";
        if (destinatari != null && destinatari.length > 0) {
            for (int i = 0; i < destinatari.length; i++) {
                String destinatario = destinatari[i];
                String filtered = getFiltered(destinatario);
                if (filtered != null) {
                    destinatariStr = destinatariStr + destinatario;
                    if (i < destinatari.length - 1) {
                        destinatariStr = destinatariStr + ",";
                    }
                }
            }
        }
        if (contentID == null) {
            contentID = "";
        }
        if (codiceModulo == null) {
            codiceModulo = "";
        }
        String suffix = "|" + codiceModulo + "|" + contentID;
        if (firmatoStr == null) {
            firmatoStr = "";
        }
        suffix = suffix + "|" + firmatoStr;
        if (destinatariStr == null) {
            destinatariStr = "";
        }
        suffix = suffix + "|" + destinatariStr;
        commento = tipoAllegato + suffix;
        // Only the description is shortened, so the pipe-separated fields stay whole. Example: a
        // 245-character description with the 10-character suffix "|M1|abc|S|" gives 255
        // characters, so the description is cut to 240 and the total is 250.
        if (commento.length() > 250) {
            commento = tipoAllegato.substring(0, tipoAllegato.length() - (commento.length() - 250)) + suffix;
        }
        return commento;
    }

    /**
     * Checks every child node, not only elements. Text nodes are named "#text", so they only match
     * if that exact name is asked for. Always returns a list, possibly empty.
     */
    public static NodeList getChildNodes(Element element, String nodeName, boolean ignoreTagPrefix) {
        NodeList nodelist = element.getChildNodes();
        List<Node> result = new ArrayList<Node>();
        for (int i = 0; i < nodelist.getLength(); i++) {
            Node node = nodelist.item(i);
            String nodeName2 = node.getNodeName();
            if (ignoreTagPrefix) {
                nodeName2 = nodeName2.substring(nodeName2.indexOf(":") + 1);
            }
            if (nodeName2.equals(nodeName)) {
                result.add(node);
            }
        }
        return new CmnXmlNodeList(result);
    }


    /**
     * Returns null when the child is missing. The cast assumes the first match is an Element.
     */
    private static String getTextElementValue(org.w3c.dom.Element parentElement, String nodeName, boolean ignoreTagPrefix) {
        Element element = (Element) getChildNode(parentElement, nodeName, ignoreTagPrefix);
        if (element == null) {
            return null;
        } else {
            return CmnXmlUtils.getTextElementValue(element);
        }
    }

    /*
     * Costruisce un elemento xml con <tag>value</tag>.
     */
    private static Element xmlTextElement(org.w3c.dom.Document doc, String name, String value) {
        Element element = doc.createElement(name);
        if (value != null && !value.equals("")) {
            element.appendChild(doc.createTextNode(value));
        }
        return element;
    }

    /**
     * Returns null, and no element, when getFiltered rejects the code, so callers must check for
     * null before appending. A null value or type is written as an empty tag.
     */
    private static Element parametro(Document doc, String codice, String valore, String tipo) {
        String filtered = getFiltered(codice);
        if (filtered == null) {
            return null;
        } else {
            Element element = doc.createElement("parametro");
            element.appendChild(xmlTextElement(doc, "codice", codice));
            if (valore == null) {
                valore = "";
            }
            element.appendChild(xmlTextElement(doc, "valore", valore));
            if (tipo == null) {
                tipo = "";
            }
            element.appendChild(xmlTextElement(doc, "tipo", tipo));
            return element;
        }
    }

    // inserisce un allegato proveniente dall'integrazione di una domanda, di una valutazione di stimolo etc
    private static Element setAllegatoIn(Document doc, AutCFGUserSession userSession,
                                         DocCFGSuapRTParams suapParams, String ente, String idMessaggio, Element modulo, String tipoAllegato, String tipoModulo)
            throws SagaException {
        Element allegato = doc.createElement("Allegato");
        String strModulo = "";
        try {
            Element hashedFile = (Element) getChildNode(modulo, "hashedFile", true);
            strModulo = richiediAllegato(userSession, suapParams, ente, idMessaggio, getTextElementValue(hashedFile, "contentID", true));
            allegato.appendChild(xmlTextElement(doc, "TipoFile", getEstensione(getTextElementValue(modulo, "nomefileOriginale", true))));
            allegato.appendChild(xmlTextElement(doc, "Image", strModulo));
            allegato.appendChild(xmlTextElement(doc, "Commento", getCommentoAllegato(tipoAllegato, tipoModulo, getTextElementValue(hashedFile, "contentID", true))));
            allegato.appendChild(xmlTextElement(doc, "NomeAllegato", getTextElementValue(modulo, "nomefileOriginale", true)));
        } catch (Exception exc) {
            throw MsgUtils.toSagaException(exc);
        }
        return allegato;
    }

    // inserisce un allegato a partire da un doccollegato
    private static Element setAllegatoIn(Document doc, DocDACCollegatiDetails docCollegato
    ) throws SagaException {
        try {
            Element allegato = doc.createElement("Allegato");
            String strModulo = "";
            String tipoFile = getEstensione(docCollegato.getFileName());
            allegato.appendChild(xmlTextElement(doc, "TipoFile", tipoFile));
            // The repository content is raw bytes and is Base64-encoded here, because the Image
            // tag carries text.
            strModulo = new String(Base64.encode(docCollegato.getRepDocument().getContent()));
            allegato.appendChild(xmlTextElement(doc, "Image", strModulo));
            allegato.appendChild(xmlTextElement(doc, "Commento", docCollegato.getDescription()));
            allegato.appendChild(xmlTextElement(doc, "NomeAllegato", docCollegato.getFileName()));
            return allegato;
        } catch (Exception exc) {
            throw new SagaException(exc);
        }
    }

    private static DocDACCollegatiDetails buildCollegatoDetail(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String ente, String idMessaggio, Element modulo, String commento1, String commento2)
            throws SagaException {
        return buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, commento1, commento2, null, null);
    }

    /**
     * Builds a repository document, ready for insertion, from a message module. The content
     * arrives Base64-encoded and is decoded before it is stored. The comment follows the layout of
     * getCommentoAllegato, so the signed flag and the actors are kept with the file.
     */
    private static DocDACCollegatiDetails buildCollegatoDetail(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String ente, String idMessaggio, Element modulo, String tipoAllegato, String tipoModulo, Boolean firmato, String[] attori)
            throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("ente=" + ente);
        }
        if (log.isDebugEnabled()) {
            log.debug("idMessaggio=" + idMessaggio);
        }
        if (log.isDebugEnabled()) {
            log.debug("tipoAllegato=" + tipoAllegato);
        }
        if (log.isDebugEnabled()) {
            log.debug("idModulo=" + tipoModulo);
        }
        if (log.isDebugEnabled()) {
            log.debug("firmato=" + firmato);
        }
        if (log.isDebugEnabled()) {
            log.debug("attori=" + (attori != null ? Arrays.toString(attori) : null));
        }
        //1. estrae il contenuto del file
        Element hashedFile = (Element) getChildNode(modulo, "hashedFile", true);
        // hashedFile is expected in every module. Without it, the text lookup below receives a
        // null parent.
        String contentBase64 = richiediAllegato(session, suapParams, ente, idMessaggio, getTextElementValue(hashedFile, "contentID", true));

        //2. costruisce il nuovo doc
        String commento = getCommentoAllegato(tipoAllegato, tipoModulo, getTextElementValue(hashedFile, "contentID", true), firmato, attori);
        String nomeFile = getTextElementValue(modulo, "nomefileOriginale", true);
        RepDACDocument repDoc = new RepDACDocument(nomeFile, commento);
        // The returned instance is the one prepared for insertion, so the content must be set on
        // it and not on the original.
        repDoc = (RepDACDocument) repDoc.prepareForNewInsertAndReturn();
        repDoc.setContent(Base64.decode(contentBase64.getBytes()));
        DocDACCollegatiDetails detail = new DocDACCollegatiDetails(repDoc);
        return detail;
    }

    /**
     * Duration and attachments are read before the branch, so both targets receive the same data.
     * Any application value other than "IRIDE", including null, takes the workflow branch.
     */
    private static CreaDocumentiGenericiResult inserisciValutazioneConformazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, Element richiesta, String tipologiaMittente, String idProcedimento, String ente, String idMessageEGov, String idMessaggio, Date dataStimolo)
            throws SagaException {
        Duration durata = getDurataValutazione(richiesta);
        DocSuapRTAllegatiMessaggio allegatiMessaggio = getAllegatiValutazione(session, suapParams, richiesta, ente, idMessaggio);
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        if (isIride) {
            return inserisciValutazioneConformazioneIride(session, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
        } else {
            return inserisciValutazioneConformazioneJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, idMessageEGov, idMessaggio, durata);
        }
    }

    /**
     * Exceptions are caught and do not propagate. The error message goes into the result next to a
     * null document id, so callers must check the error field, not wait for an exception.
     */
    private static CreaDocumentiGenericiResult inserisciValutazioneConformazioneJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, String messageRTEGovId, String messageRTId, Duration durata)
            throws SagaException {
        String idDocumento = null;
        String errore = null;
        boolean messageAlreadyAcquired = false;
        PraDACPratiche pratica = null;
        ApeDACConces conces = null;
        try {
            String oggetto = "Procedimento " + idProcedimento;
            List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
            Long idPraTipDoc = suapParams.getPraTipDocIdValutazioneConformazioneE();
            if (log.isDebugEnabled()) {
                log.debug("id tipo documento pratica=" + idPraTipDoc);
            }
            Long idPraTipDocU = suapParams.getPraTipDocIdRichiestaConformazioniU();
            if (log.isDebugEnabled()) {
                log.debug("id tipo documento pratica uscita=" + idPraTipDocU);
            }
            // A null duration means no reply is expected: no deadline is added to the subject and
            // no workflow attributes are set.
            if (durata != null) {
                // se è prevista una risposta
                int durataGiorni = durata.getDays();
                if (log.isDebugEnabled()) {
                    log.debug("durata in giorni=" + durataGiorni);
                }
                if (!"".equals(oggetto)) {
                    oggetto += " - ";
                }
                // Example: a stimulus dated 10/03 with a duration of 30 days gives a deadline of
                // 09/04. That date appears both in the subject and in the note attribute.
                Date dataScadenza = CmnDateUtil.addDays(dataStimolo, durataGiorni);
                oggetto += "Risposta attesa entro il " + CmnDateUtil.dateToString(dataScadenza, "dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("durata_giorni", Long.valueOf(durataGiorni)));
                String note = "Data scadenza " + CmnDateUtil.dateToString(dataScadenza, "dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("note_doc_pra", note));
            }
            // The incoming type is valutazione conformazione, paired with the outgoing type
            // richiesta conformazioni. Only the FACCT actor is passed.
            DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(session, blg, suapParams, DocSuapRTTipoStimolo.TIPO_STIMOLO_VALUTAZIONE_CONFORMAZIONE, idPraTipDoc, DocSuapRTTipoStimolo.TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI, idPraTipDocU, oggetto, allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId,
                    wkfAttributes, idProcedimento, tipologiaMittente, new DocSuapRTAttoreReteSuap[]{DocSuapRTAttoreReteSuap.ATTORE_FACCT});

            DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
            // The id stays null when no document element was created. For example, a message that
            // was already acquired is reported through its own flag.
            idDocumento = elementoDocumentale != null && elementoDocumentale.getPkid() != null ? elementoDocumentale.getPkid().toString() : null;
            messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
            pratica = createResult.getPratica();
            conces = createResult.getConces();
        } catch (Exception ex) {
            log.error("Errore durante il salvataggio del documento");
            ex.printStackTrace();
            errore = ex.getMessage();
        }
        CreaDocumentiGenericiResult res = new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento).setErrore(errore))
                .setMessageAlreadyAcquired(messageAlreadyAcquired)
                .setPratica(pratica)
                .setConces(conces);
        return res;
    }

    private static CreaDocumentiGenericiResult inserisciValutazioneConformazioneIride(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Duration durata)
            throws SagaException {
        // The IRIDE branch uses the code "RTVI" and has no need for the date or the message ids.
        return inserisciValutazioneIride(session, suapParams, "RTVI", tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
    }

    /**
     * Same flow as inserisciValutazioneConformazione, with integrazione as the kind of evaluation.
     */
    private static CreaDocumentiGenericiResult inserisciValutazioneIntegrazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, Element richiesta, String tipologiaMittente, String idProcedimento, String ente, String idMessageEGov, String idMessaggio, Date dataStimolo)
            throws SagaException {
        Duration durata = getDurataValutazione(richiesta);
        DocSuapRTAllegatiMessaggio allegatiMessaggio = getAllegatiValutazione(session, suapParams, richiesta, ente, idMessaggio);
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        if (isIride) {
            return inserisciValutazioneIntegrazioneIride(session, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
        } else {
            return inserisciValutazioneIntegrazioneJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, idMessageEGov, idMessaggio, durata);
        }
    }

    private static CreaDocumentiGenericiResult inserisciValutazioneIntegrazioneIride(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento,
                                                                                     DocSuapRTAllegatiMessaggio allegatiMessaggio, Duration durata) throws SagaException {
        // IRIDE receives the same "RTVI" code as the conformazione case, so on that branch the two
        // kinds are not told apart by this code.
        return inserisciValutazioneIride(session, suapParams, "RTVI", tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
    }
}
