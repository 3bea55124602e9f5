// Stand-in for the Doc/ER document system's web services (authentication, fascicolazione, folder search, documents), a server of another machine; not part of this project.
package docservers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Doc/ER operations that the project's clients call, on one endpoint (the authentication,
 * document and fascicolazione addresses may all point at it): login gives a token to a user and
 * logout ends it; the other operations need a token given before. creaFascicolo keeps the folder
 * of the metadata sent in memory with the next PROGR_FASCICOLO of its entity, AOO, classification
 * and year; forzaNuovoFascicolo keeps it with the number sent; updateFascicolo changes the
 * folder that matches all the pairs of the filter (updateACLFascicolo checks it is there); searchFolders
 * answers the folders whose metadata match all the criteria. createDocument keeps the document's
 * metadata and file with the next DOCNUM and its CREATION_DATE; getProfileDocument answers the
 * metadata of a DOCNUM; getDocumentTypes(ByAOO) the TYPE_IDs of the documents kept (of
 * that entity and AOO); searchDocuments the documents that match every key of the criteria (one of
 * its values: the whole value or whole words of it, as in a text field, * standing for any text,
 * [a TO b] for a range) and every keyword (in the metadata or the file's text).
 */
public class DocErServer implements SoapEndpoint.Operations {

    private final Map<String, String> tokens = new HashMap<String, String>();
    private final List<Map<String, String>> folders = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> documents = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public synchronized Element answer(String operation, Element call, Document response) throws Exception {
        String ns = call.getNamespaceURI();
        String result;
        if ("login".equals(operation)) {
            String user = SoapEndpoint.childText(call, "username") != null ? SoapEndpoint.childText(call, "username") : SoapEndpoint.childText(call, "ulogin");
            if (user == null || user.length() == 0) {
                throw new Exception("Utente non indicato");
            }
            result = UUID.randomUUID().toString();
            tokens.put(result, user);
        } else {
            String token = SoapEndpoint.childText(call, "token");
            if (token == null || !tokens.containsKey(token)) {
                throw new Exception("Token non valido");
            }
            if ("logout".equals(operation)) {
                tokens.remove(token);
                result = "true";
            } else if ("creaFascicolo".equals(operation) || "forzaNuovoFascicolo".equals(operation)) {
                result = creaFascicolo(pairs(call, "parametriFascicolo"), "forzaNuovoFascicolo".equals(operation));
            } else if ("updateFascicolo".equals(operation)) {
                Map<String, String> folder = find(pairs(call, "filtroRicerca"));
                folder.putAll(pairs(call, "parametriFascicolo"));
                result = esito(folder);
            } else if ("updateACLFascicolo".equals(operation)) {
                find(pairs(call, "filtroRicerca"));
                result = "true";
            } else if ("createDocument".equals(operation)) {
                Map<String, String> document = pairs(call, "metadata");
                result = String.valueOf(documents.size() + 1);
                document.put("DOCNUM", result);
                document.put("CREATION_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new java.util.Date()));
                documents.add(document);
                String file = SoapEndpoint.childText(call, "file");
                files.put(result, java.util.Base64.getMimeDecoder().decode(file != null ? file : ""));
            } else if ("getProfileDocument".equals(operation)) {
                Element answer = response.createElementNS(ns, operation + "Response");
                for (Map<String, String> document : documents) {
                    if (document.get("DOCNUM").equals(SoapEndpoint.childText(call, "docId"))) {
                        appendPairs(response, answer, ns, "return", document);
                        return answer;
                    }
                }
                throw new Exception("Documento non trovato: " + SoapEndpoint.childText(call, "docId"));
            } else if ("searchDocuments".equals(operation)) {
                Element answer = response.createElementNS(ns, operation + "Response");
                String max = SoapEndpoint.childText(call, "maxRows");
                int rows = max != null && Integer.parseInt(max) >= 0 ? Integer.parseInt(max) : Integer.MAX_VALUE;
                for (Map<String, String> document : documents) {
                    if (rows > 0 && matches(document, call)) {
                        appendPairs(response, (Element) answer.appendChild(response.createElementNS(ns, "return")), ns, "metadata", document);
                        rows--;
                    }
                }
                return answer;
            } else if ("getDocumentTypes".equals(operation) || "getDocumentTypesByAOO".equals(operation)) {
                Map<String, String> types = new java.util.TreeMap<String, String>();
                for (Map<String, String> document : documents) {
                    if (document.get("TYPE_ID") != null && matches(document, "COD_ENTE", SoapEndpoint.childText(call, "codiceEnte"))
                            && matches(document, "COD_AOO", SoapEndpoint.childText(call, "codiceAOO"))) {
                        types.put(document.get("TYPE_ID"), document.get("TYPE_ID"));
                    }
                }
                Element answer = response.createElementNS(ns, operation + "Response");
                appendPairs(response, answer, ns, "return", types);
                return answer;
            } else if ("searchFolders".equals(operation)) {
                Element answer = response.createElementNS(ns, operation + "Response");
                for (Map<String, String> folder : search(pairs(call, "searchCriteria"))) {
                    Element ret = (Element) answer.appendChild(response.createElementNS(ns, "return"));
                    for (Map.Entry<String, String> e : folder.entrySet()) {
                        Element pair = (Element) ret.appendChild(response.createElementNS(ns, "metadata"));
                        pair.appendChild(SoapEndpoint.text(response, ns, "key", e.getKey()));
                        pair.appendChild(SoapEndpoint.text(response, ns, "value", e.getValue()));
                    }
                }
                return answer;
            } else {
                throw new Exception("Operazione non supportata: " + operation);
            }
        }
        Element answer = response.createElementNS(ns, operation + "Response");
        answer.appendChild(SoapEndpoint.text(response, ns, "return", result));
        return answer;
    }

    private String creaFascicolo(Map<String, String> metadati, boolean forza) throws Exception {
        for (String key : new String[]{"COD_ENTE", "COD_AOO", "CLASSIFICA", "DES_FASCICOLO"}) {
            if (metadati.get(key) == null || metadati.get(key).length() == 0) {
                throw new Exception("Metadato obbligatorio mancante: " + key);
            }
        }
        Map<String, String> folder = new LinkedHashMap<String, String>(metadati);
        if (folder.get("ANNO_FASCICOLO") == null) {
            String apertura = folder.get("DATA_APERTURA");
            folder.put("ANNO_FASCICOLO", apertura != null && apertura.length() >= 4 ? apertura.substring(0, 4) : String.valueOf(java.time.Year.now().getValue()));
        }
        Map<String, String> key = new LinkedHashMap<String, String>();
        for (String k : new String[]{"COD_ENTE", "COD_AOO", "CLASSIFICA", "ANNO_FASCICOLO"}) {
            key.put(k, folder.get(k));
        }
        String parent = folder.get("PARENT_PROGR_FASCICOLO");
        if (forza) {
            if (folder.get("PROGR_FASCICOLO") == null) {
                throw new Exception("Numero del fascicolo da forzare mancante");
            }
            key.put("PROGR_FASCICOLO", folder.get("PROGR_FASCICOLO"));
            if (!search(key).isEmpty()) {
                throw new Exception("Fascicolo " + folder.get("PROGR_FASCICOLO") + " gia' presente");
            }
        } else {
            int max = 0;
            for (Map<String, String> f : search(key)) {
                String progr = f.get("PROGR_FASCICOLO");
                String own = parent != null && progr.startsWith(parent + "/") ? progr.substring(parent.length() + 1)
                             : parent == null && progr.indexOf('/') < 0 ? progr : null;
                if (own != null && own.indexOf('/') < 0) {
                    max = Math.max(max, Integer.parseInt(own));
                }
            }
            folder.put("PROGR_FASCICOLO", (parent != null ? parent + "/" : "") + (max + 1));
        }
        folders.add(folder);
        return esito(folder);
    }

    private static String esito(Map<String, String> folder) {
        Document doc = SoapEndpoint.newDocument();
        Element esito = (Element) doc.appendChild(doc.createElement("esito"));
        esito.appendChild(SoapEndpoint.text(doc, null, "codice", "0"));
        Element fascicolo = (Element) esito.appendChild(doc.createElement("esito_fascicolo"));
        for (Map.Entry<String, String> e : folder.entrySet()) {
            fascicolo.appendChild(SoapEndpoint.text(doc, null, e.getKey(), e.getValue()));
        }
        return SoapEndpoint.toString(esito);
    }

    private List<Map<String, String>> search(Map<String, String> criteria) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> folder : folders) {
            boolean match = true;
            for (Map.Entry<String, String> c : criteria.entrySet()) {
                match &= c.getValue() == null || c.getValue().equalsIgnoreCase(folder.get(c.getKey()));
            }
            if (match) {
                found.add(folder);
            }
        }
        return found;
    }

    private Map<String, String> find(Map<String, String> filter) throws Exception {
        List<Map<String, String>> found = search(filter);
        if (found.size() != 1) {
            throw new Exception(found.isEmpty() ? "Fascicolo non trovato" : "Piu' fascicoli corrispondono al filtro");
        }
        return found.get(0);
    }

    private static void appendPairs(Document response, Element parent, String ns, String name, Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            Element pair = (Element) parent.appendChild(response.createElementNS(ns, name));
            pair.appendChild(SoapEndpoint.text(response, ns, "key", e.getKey()));
            pair.appendChild(SoapEndpoint.text(response, ns, "value", e.getValue()));
        }
    }

    /** Whether the metadata has that value (any, for null). */
    private static boolean matches(Map<String, String> metadati, String key, String value) {
        return value == null || value.equalsIgnoreCase(metadati.get(key));
    }

    /** Whether the document matches one of the values of each key of the searchCriteria, and every keyword (in its metadata or its file). */
    private boolean matches(Map<String, String> document, Element call) {
        Map<String, Boolean> keys = new HashMap<String, Boolean>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            String value = SoapEndpoint.childText((Element) n, "value");
            if ("searchCriteria".equals(n.getLocalName()) && value != null) {
                String key = SoapEndpoint.childText((Element) n, "key");
                String actual = document.get(key);
                boolean match;
                if (value.startsWith("[") && value.contains(" TO ")) {
                    String[] range = value.substring(1, value.length() - 1).split(" TO ");
                    match = actual != null && actual.compareTo(range[0]) >= 0 && actual.compareTo(range[1]) <= 0;
                } else {
                    match = actual != null && actual.toLowerCase().matches("(?sU)(.*\\W)?" + java.util.regex.Pattern.quote(value.toLowerCase()).replace("*", "\\E.*\\Q") + "(\\W.*)?");
                }
                keys.put(key, match || Boolean.TRUE.equals(keys.get(key)));
            } else if ("keywords".equals(n.getLocalName()) && n.getTextContent().trim().length() > 0) {
                String text = document.values() + " " + new String(files.get(document.get("DOCNUM")), java.nio.charset.StandardCharsets.UTF_8);
                keys.put("keywords:" + n.getTextContent(), text.toLowerCase().contains(n.getTextContent().trim().toLowerCase()));
            }
        }
        return !keys.containsValue(Boolean.FALSE);
    }

    /** The key/value pairs sent as the repeated elements of that name. */
    private static Map<String, String> pairs(Element call, String name) {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName()) && SoapEndpoint.childText((Element) n, "key") != null) {
                pairs.put(SoapEndpoint.childText((Element) n, "key"), SoapEndpoint.childText((Element) n, "value"));
            }
        }
        return pairs;
    }
}
