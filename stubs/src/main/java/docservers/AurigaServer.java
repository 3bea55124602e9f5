// Stand-in for the Auriga document system's folder and document (UD) web services (AddFolder, UpdFolder, GetMetadataFolder, AddUd, UpdUd, GetMetadataUd), a server of another machine; not part of this project.
package docservers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The folder services that the project's Auriga clients call, on one endpoint (each service's
 * address may point at it; the operation goes in the request). A request carries the application,
 * instance, user and the XML of the call; the answer carries an outcome and its XML output as the
 * first attachment. AddFolder keeps the folder of a &lt;NewFolder&gt; in memory with a new id and its
 * number (progressive of its classification and year, or within its parent folder) and answers
 * &lt;IdFolder&gt;; UpdFolder changes the parts that a &lt;FolderDaAgg&gt; sends; GetMetadataFolder
 * answers the folder as &lt;DatiFolder&gt;. AddUd keeps the document (UD) of a &lt;NewUD&gt; with a new
 * id and answers &lt;IdUD&gt;; UpdUd applies a &lt;UDDaAgg&gt; (within an Agg.. part, a X..DaEliminare
 * takes away the X of the same content, a X..DaAggiungere adds one, a X..DaAggMod replaces the X
 * of the same first part; any other part replaces its namesake); GetMetadataUd answers the UD as
 * &lt;DatiUD&gt;.
 */
public class AurigaServer implements SoapEndpoint.Operations {

    static final String NS = "http://auriga.ws/";

    private final Map<String, Document> folders = new HashMap<String, Document>();
    private final Map<String, Integer> numbers = new HashMap<String, Integer>();
    private final Map<String, Document> uds = new HashMap<String, Document>();
    private int lastId;
    private int lastIdUd;

    public synchronized Element answer(String operation, Element call, Document response) throws Exception {
        if (SoapEndpoint.childText(call, "codApplicazione") == null) {
            throw new Exception("Codice dell'applicazione obbligatorio");
        }
        String text = SoapEndpoint.childText(call, "xml");
        if (text == null) {
            throw new Exception("XML della richiesta mancante");
        }
        Element xml = SoapEndpoint.parse(text).getDocumentElement();
        String output;
        if ("AddFolder".equals(operation)) {
            output = "<IdFolder>" + addFolder(xml) + "</IdFolder>";
        } else if ("UpdFolder".equals(operation)) {
            output = "<IdFolder>" + updFolder(xml) + "</IdFolder>";
        } else if ("GetMetadataFolder".equals(operation)) {
            output = SoapEndpoint.toString(find(xml).getDocumentElement());
        } else if ("AddUd".equals(operation)) {
            output = "<IdUD>" + addUd(xml) + "</IdUD>";
        } else if ("UpdUd".equals(operation)) {
            output = "<IdUD>" + updUd(xml) + "</IdUD>";
        } else if ("GetMetadataUd".equals(operation)) {
            output = SoapEndpoint.toString(findUd(xml).getDocumentElement());
        } else {
            throw new Exception("Servizio non supportato: " + operation);
        }
        Element answer = response.createElementNS(NS, operation + "Response");
        answer.appendChild(SoapEndpoint.text(response, NS, "esito", "OK"));
        answer.appendChild(SoapEndpoint.text(response, NS, "attachment", Base64.getEncoder().encodeToString(output.getBytes(StandardCharsets.UTF_8))));
        return answer;
    }

    private String addFolder(Element newFolder) throws Exception {
        if (!"NewFolder".equals(newFolder.getLocalName())) {
            throw new Exception("La radice non e' <NewFolder>");
        }
        Document folder = SoapEndpoint.newDocument();
        Element dati = (Element) folder.appendChild(folder.createElement("DatiFolder"));
        for (Node n = newFolder.getFirstChild(); n != null; n = n.getNextSibling()) {
            dati.appendChild(folder.importNode(n, true));
        }
        Element titolario = SoapEndpoint.firstChild(dati, "DatiFascDiTitolario");
        if (titolario == null) {
            throw new Exception("Dati del fascicolo di titolario mancanti");
        }
        String tipo = SoapEndpoint.childText(titolario, "FlagTipo");
        Element appartenenza = SoapEndpoint.firstChild(dati, "FolderAppartenenza");
        String key;
        String level;
        if ("F".equals(tipo)) {
            key = SoapEndpoint.toString(SoapEndpoint.firstChild(titolario, "Classificazione")) + new SimpleDateFormat("yyyy").format(new Date());
            level = "NroFascicolo";
        } else if ("SF".equals(tipo) || "I".equals(tipo)) {
            if (appartenenza == null) {
                throw new Exception("Fascicolo di appartenenza mancante");
            }
            key = "folder " + SoapEndpoint.childText(find(appartenenza).getDocumentElement(), "IdFolder");
            level = "SF".equals(tipo) ? "NroSottofascicolo" : "NroInserto";
        } else {
            throw new Exception("FlagTipo sconosciuto: " + tipo);
        }
        int number = numbers.containsKey(key) ? numbers.get(key) + 1 : 1;
        numbers.put(key, number);
        SoapEndpoint.setChildText(titolario, level, String.valueOf(number));
        String id = String.valueOf(++lastId);
        dati.insertBefore(SoapEndpoint.text(folder, null, "IdFolder", id), dati.getFirstChild());
        folders.put(id, folder);
        return id;
    }

    private String updFolder(Element folderDaAgg) throws Exception {
        if (!"FolderDaAgg".equals(folderDaAgg.getLocalName())) {
            throw new Exception("La radice non e' <FolderDaAgg>");
        }
        Element estremi = SoapEndpoint.firstChild(folderDaAgg, "EstremiXIdentificazioneFolder");
        if (estremi == null) {
            throw new Exception("Estremi di identificazione del fascicolo mancanti");
        }
        Document folder = find(estremi);
        Element dati = folder.getDocumentElement();
        for (Node n = folderDaAgg.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || n == estremi) {
                continue;
            }
            String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
            if ("DatiFascDiTitolario".equals(name)) {
                Element titolario = SoapEndpoint.firstChild(dati, "DatiFascDiTitolario");
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        SoapEndpoint.setChildText(titolario, c.getNodeName(), c.getTextContent());
                    }
                }
                continue;
            }
            Element old = SoapEndpoint.firstChild(dati, name);
            if (old != null) {
                dati.removeChild(old);
            }
            // an empty element (e.g. <Chiusura/>) takes the data away
            if (n.hasChildNodes()) {
                dati.appendChild(folder.importNode(n, true));
            }
        }
        return SoapEndpoint.childText(dati, "IdFolder");
    }

    private Document find(Element estremi) throws Exception {
        String id = SoapEndpoint.childText(estremi, "IdFolder");
        if (id == null) {
            throw new Exception("Il fascicolo si identifica con il suo IdFolder");
        }
        Document folder = folders.get(id.trim());
        if (folder == null) {
            throw new Exception("Fascicolo " + id + " non trovato");
        }
        return folder;
    }

    private String addUd(Element newUd) throws Exception {
        if (!"NewUD".equals(newUd.getLocalName())) {
            throw new Exception("La radice non e' <NewUD>");
        }
        Document ud = SoapEndpoint.newDocument();
        Element dati = (Element) ud.appendChild(ud.createElement("DatiUD"));
        String id = String.valueOf(++lastIdUd);
        dati.appendChild(SoapEndpoint.text(ud, null, "IdUD", id));
        for (Node n = newUd.getFirstChild(); n != null; n = n.getNextSibling()) {
            dati.appendChild(ud.importNode(n, true));
        }
        uds.put(id, ud);
        return id;
    }

    private String updUd(Element udDaAgg) throws Exception {
        if (!"UDDaAgg".equals(udDaAgg.getLocalName())) {
            throw new Exception("La radice non e' <UDDaAgg>");
        }
        Document ud = findUd(udDaAgg);
        Element dati = ud.getDocumentElement();
        for (Node n = udDaAgg.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || "EstremiXIdentificazioneUD".equals(n.getNodeName())) {
                continue;
            }
            if (n.getNodeName().startsWith("Agg")) {
                applica(dati, (Element) n);
            } else {
                Element old = SoapEndpoint.firstChild(dati, n.getNodeName());
                if (old != null) {
                    dati.removeChild(old);
                }
                dati.appendChild(ud.importNode(n, true));
            }
        }
        return SoapEndpoint.childText(dati, "IdUD");
    }

    /** The changes of an Agg.. part, in their order, to the parts of the UD. */
    private static void applica(Element dati, Element agg) {
        for (Node n = agg.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            String name = n.getNodeName();
            if (name.startsWith("Agg")) {
                applica(dati, (Element) n);
                continue;
            }
            int da = name.lastIndexOf("Da");
            if (da <= 0) {
                continue;
            }
            String part = name.substring(0, da);
            String action = name.substring(da);
            Element first = SoapEndpoint.firstChild((Element) n, null);
            for (Node c = dati.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (!part.equals(c.getNodeName())) {
                    continue;
                }
                boolean same = "DaAggMod".equals(action)
                        ? first != null && SoapEndpoint.firstChild((Element) c, null) != null && SoapEndpoint.toString(first).equals(SoapEndpoint.toString(SoapEndpoint.firstChild((Element) c, null)))
                        : contenuto(c).equals(contenuto(n));
                if (same && !"DaAggiungere".equals(action)) {
                    dati.removeChild(c);
                    break;
                }
            }
            if (!"DaEliminare".equals(action)) {
                Element added = (Element) dati.appendChild(dati.getOwnerDocument().createElement(part));
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    added.appendChild(dati.getOwnerDocument().importNode(c, true));
                }
            }
        }
    }

    private static String contenuto(Node n) {
        StringBuilder b = new StringBuilder();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            b.append(SoapEndpoint.toString(c));
        }
        return b.toString();
    }

    private Document findUd(Element call) throws Exception {
        Element estremi = "EstremiXIdentificazioneUD".equals(call.getNodeName()) ? call : SoapEndpoint.firstChild(call, "EstremiXIdentificazioneUD");
        String id = estremi != null ? SoapEndpoint.childText(estremi, "IdUD") : null;
        if (id == null) {
            throw new Exception("L'unita' documentaria si identifica con il suo IdUD");
        }
        Document ud = uds.get(id.trim());
        if (ud == null) {
            throw new Exception("Unita' documentaria " + id + " non trovata");
        }
        return ud;
    }
}
