// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair;
import it.saga.library.repository.drivers.docEr.webservices.identificazione.AuthenticationServiceLocator;
import it.saga.library.repository.drivers.docEr.webservices.identificazione.AuthenticationServicePortType;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import it.saga.pubblici.protocollo.docer.ProSearchParams;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Session bean of the Doc/ER integration of the protocol register. Its parameters are the XML
 * kept in the "pro" parameter docer_parametri, one &lt;param&gt; per repository library:
 * &lt;docer&gt;&lt;param library=".." codiceEnte=".." applicazione=".." wsAutenticazioneURL=".."
 * wsGestioneDocumentaleURL=".." username=".." password=".." usernameServizio=".." passwordServizio=".."/&gt;&lt;/docer&gt;.
 * Of the folder and search services of Doc/ER the searches of folders and of documents have a client here.
 */
public class ProBLGDocERBean extends CdtBLGPkBaseClassBean {

    public NodeList leggiParametriDocEr(AutCFGUserSession session) throws SagaException {
        return leggiParametriDocEr(session, null);
    }

    /** The parameters of the context's library (all of them when the context names none). */
    public NodeList leggiParametriDocEr(AutCFGUserSession session, ProDocErContext context) throws SagaException {
        String xml = new ProConfig(session).getDocErParametri();
        if (xml == null || xml.trim().length() == 0)
            throw new ProException("Parametri Doc/ER (pro.docer_parametri) non configurati");
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            if (context != null && context.getRepLibraryName() != null) {
                NodeList all = root.getElementsByTagName("param");
                for (int i = all.getLength() - 1; i >= 0; i--) {
                    Element p = (Element) all.item(i);
                    if (p.hasAttribute("library") && !context.getRepLibraryName().equals(p.getAttribute("library")))
                        root.removeChild(p);
                }
            }
            return root.getElementsByTagName("param");
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    /** Opens a Doc/ER session with the user's credentials of the parameters; returns its token. */
    public String loginDocEr(AutCFGUserSession session, NodeList params) throws SagaException {
        Element p = first(params);
        return login(p, p.getAttribute("username"), p.getAttribute("password"));
    }

    /** Opens a Doc/ER session with the service credentials of the parameters. */
    public String loginServizioDocEr(AutCFGUserSession session, NodeList params) throws SagaException {
        Element p = first(params);
        return login(p, p.getAttribute("usernameServizio"), p.getAttribute("passwordServizio"));
    }

    public void logoutDocEr(AutCFGUserSession session, NodeList params, String token) throws SagaException {
        try {
            auth(first(params)).logout(token);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    private String login(Element p, String user, String password) throws SagaException {
        try {
            return auth(p).login(user, password, p.getAttribute("codiceEnte"), p.getAttribute("applicazione"));
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    private AuthenticationServicePortType auth(Element p) throws SagaException {
        String url = p.getAttribute("wsAutenticazioneURL");
        if (url == null || url.length() == 0)
            throw new ProException("L'URL del ws di autenticazione Doc/ER non e' configurato");
        try {
            return new AuthenticationServiceLocator().getAuthenticationServiceHttpSoap11Endpoint(new URL(url));
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    private static Element first(NodeList params) throws SagaException {
        if (params == null || params.getLength() == 0)
            throw new ProException("Parametri Doc/ER non configurati");
        return (Element) params.item(0);
    }

    /** The ACL of the repository document, as the repository keeps it. */
    public UtrDACACLDescriptor docGetACL(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        RepDACDocument d = document.getPkid() != null ? read(session, new RepDACDocument(), document.getPkid()) : document;
        return d.getACL();
    }

    /** Writes the senders or recipients as Doc/ER metadata XML (the form parseMittentiDestinatariXml reads). */
    public void appendMittentiDestinatari(AutCFGUserSession session, ProDACDestinatari[] destinatari, Document doc, Element parent, String tag) {
        for (ProDACDestinatari d : destinatari) {
            Element e = doc.createElement(tag);
            append(doc, e, "Denominazione", d.getNominativo());
            append(doc, e, "CodiceFiscale", d.getCodFiscale());
            append(doc, e, "IndirizzoTelematico", d.getEmail());
            append(doc, e, "Indirizzo", d.getIndirizzo());
            append(doc, e, "Comune", d.getCitta());
            append(doc, e, "CAP", d.getCap());
            append(doc, e, "Provincia", d.getProvincia());
            parent.appendChild(e);
        }
    }

    private static void append(Document doc, Element parent, String tag, String value) {
        if (value == null)
            return;
        Element e = doc.createElement(tag);
        e.setTextContent(value);
        parent.appendChild(e);
    }

    /**
     * The number of Doc/ER folders with the entity, AOO, classification, year and number of the
     * folder (searchFolders of the document service, whose namespace is that of its client).
     */
    public int existFascicolo(AutCFGUserSession session, String token, NodeList params, DocDACFascicoli fascicolo) throws SagaException {
        Element p = first(params);
        ProDACAoo aoo = fascicolo.getAoo() != null ? read(session, new ProDACAoo(), fascicolo.getAoo().getPkid()) : null;
        ProDACTitolario titolario = fascicolo.getTitolario() != null ? read(session, new ProDACTitolario(), fascicolo.getTitolario().getPkid()) : null;
        String[] criteri = {"COD_ENTE", p.getAttribute("codiceEnte"), "COD_AOO", aoo != null ? aoo.getCodiceAoo() : null,
                            "CLASSIFICA", titolario != null ? titolario.getCodClassificaExp() : null,
                            "ANNO_FASCICOLO", fascicolo.getAnno() != null ? fascicolo.getAnno().toString() : null,
                            "PROGR_FASCICOLO", DocEr.convertNumFascicoloToDocEr(fascicolo.getNumero())};
        String ns = System.getProperty("saga.docer.services.namespace", "http://webservices.docer");
        Document doc = SoapEndpoint.newDocument();
        Element body = doc.createElementNS(ns, "searchFolders");
        body.appendChild(SoapEndpoint.text(doc, ns, "token", token));
        for (int i = 0; i < criteri.length; i += 2) {
            if (criteri[i + 1] != null) {
                Element pair = (Element) body.appendChild(doc.createElementNS(ns, "searchCriteria"));
                pair.appendChild(SoapEndpoint.text(doc, ns, "key", criteri[i]));
                pair.appendChild(SoapEndpoint.text(doc, ns, "value", criteri[i + 1]));
            }
        }
        try {
            Element answer = SoapEndpoint.call(new URL(p.getAttribute("wsGestioneDocumentaleURL")), "urn:searchFolders", body);
            int found = 0;
            for (Node n = answer.getFirstChild(); n != null; n = n.getNextSibling()) {
                if ("return".equals(n.getLocalName())) {
                    found++;
                }
            }
            return found;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    public boolean aggiornaFascicoloDocEr(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean forza) throws SagaException {
        throw noService("fascicolazione");
    }

    public void allineaMetadatiDocEr(AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        throw noService("aggiornamento metadati");
    }

    public void syncFascicoli(AutCFGUserSession session, ProSearchParams params) throws SagaException {
        throw noService("sincronizzazione fascicoli");
    }

    /** The metadata of the Doc/ER documents that match the criteria and keywords (searchDocuments of the document service). */
    public KeyValuePair[][] searchDocumentsDocEr(String token, NodeList params, KeyValuePair[] criteri, String[] keywords, Integer maxRows, KeyValuePair[] ordinamento) throws SagaException {
        String ns = System.getProperty("saga.docer.services.namespace", "http://webservices.docer");
        Document doc = SoapEndpoint.newDocument();
        Element body = doc.createElementNS(ns, "searchDocuments");
        body.appendChild(SoapEndpoint.text(doc, ns, "token", token));
        appendPairs(doc, body, ns, "searchCriteria", criteri);
        for (int i = 0; keywords != null && i < keywords.length; i++) {
            body.appendChild(SoapEndpoint.text(doc, ns, "keywords", keywords[i]));
        }
        body.appendChild(SoapEndpoint.text(doc, ns, "maxRows", maxRows != null ? maxRows.toString() : "-1"));
        appendPairs(doc, body, ns, "orderby", ordinamento);
        try {
            Element answer = SoapEndpoint.call(new URL(first(params).getAttribute("wsGestioneDocumentaleURL")), "urn:searchDocuments", body);
            List<KeyValuePair[]> found = new ArrayList<KeyValuePair[]>();
            for (Node n = answer.getFirstChild(); n != null; n = n.getNextSibling()) {
                if ("return".equals(n.getLocalName())) {
                    List<KeyValuePair> metadati = new ArrayList<KeyValuePair>();
                    for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                        if ("metadata".equals(m.getLocalName())) {
                            metadati.add(new KeyValuePair(SoapEndpoint.childText((Element) m, "key"), SoapEndpoint.childText((Element) m, "value")));
                        }
                    }
                    found.add(metadati.toArray(new KeyValuePair[metadati.size()]));
                }
            }
            return found.toArray(new KeyValuePair[found.size()][]);
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    private static void appendPairs(Document doc, Element body, String ns, String name, KeyValuePair[] pairs) {
        for (int i = 0; pairs != null && i < pairs.length; i++) {
            Element pair = (Element) body.appendChild(doc.createElementNS(ns, name));
            pair.appendChild(SoapEndpoint.text(doc, ns, "key", pairs[i].getKey()));
            Element value = (Element) pair.appendChild(SoapEndpoint.text(doc, ns, "value", pairs[i].getValue()));
            if (pairs[i].getValue() == null) value.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
        }
    }

    private static ProException noService(String servizio) {
        return new ProException("Servizio Doc/ER di " + servizio + " non disponibile in questa installazione");
    }
}
