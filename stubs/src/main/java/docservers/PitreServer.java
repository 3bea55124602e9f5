// Stand-in for the PiTre document system's web services (Token, Projects, Documents), a server of another machine; not part of this project.
package docservers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The operations that the project's PiTre clients call, on one endpoint (the token, projects and
 * documents addresses may all point at it): GetAuthenticationToken gives a new token to a user;
 * the other calls need one given before. CreateProject keeps the folder in memory with a new id,
 * its number (progressive of its classification and year) and code; EditProject replaces it,
 * OpenCloseProject closes or reopens it, GetProject gives it back and AddDocInProject files a
 * document id in it.
 */
public class PitreServer implements SoapEndpoint.Operations {

    static final String NS = "http://tempuri.org/";
    static final String TYPES = "http://schemas.datacontract.org/2004/07/VtDocsWS.Domain";

    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Element> projects = new HashMap<String, Element>();
    private final Map<String, Integer> numbers = new HashMap<String, Integer>();
    private final Map<String, List<String>> documents = new HashMap<String, List<String>>();
    private final Document store = SoapEndpoint.newDocument();
    private int lastId;

    public synchronized Element answer(String operation, Element call, Document response) throws Exception {
        Element request = SoapEndpoint.firstChild(call, "request");
        if (request == null) {
            throw new Exception("Operazione " + operation + " senza request");
        }
        Element result = response.createElementNS(NS, operation + "Result");
        if ("GetAuthenticationToken".equals(operation)) {
            String user = SoapEndpoint.childText(request, "UserName");
            if (user == null || SoapEndpoint.childText(request, "CodeAdm") == null) {
                throw new Exception("Utente e amministrazione obbligatori");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            result.appendChild(SoapEndpoint.text(response, TYPES, "AuthenticationToken", token));
        } else {
            String token = SoapEndpoint.childText(request, "AuthenticationToken");
            if (token == null || !tokens.containsKey(token)) {
                throw new Exception("Token di autenticazione non valido");
            }
            if ("CreateProject".equals(operation)) {
                result.appendChild(response.importNode(createProject(project(request)), true));
            } else if ("EditProject".equals(operation)) {
                Element project = project(request);
                Element old = find(SoapEndpoint.childText(project, "Id"));
                Element edited = (Element) store.importNode(project, true);
                for (String kept : new String[]{"Number", "Code", "CreationDate", "ClosureDate"}) {
                    if (SoapEndpoint.childText(old, kept) != null) {
                        SoapEndpoint.setChildText(edited, kept, SoapEndpoint.childText(old, kept));
                    }
                }
                projects.put(SoapEndpoint.childText(old, "Id"), edited);
                result.appendChild(response.importNode(edited, true));
            } else if ("GetProject".equals(operation)) {
                result.appendChild(response.importNode(find(SoapEndpoint.childText(request, "IdProject")), true));
            } else if ("OpenCloseProject".equals(operation)) {
                Element project = find(SoapEndpoint.childText(request, "IdProject"));
                String action = SoapEndpoint.childText(request, "Action");
                if ("C".equals(action)) {
                    SoapEndpoint.setChildText(project, "ClosureDate", today());
                } else if ("O".equals(action)) {
                    Element closure = SoapEndpoint.firstChild(project, "ClosureDate");
                    if (closure != null) {
                        project.removeChild(closure);
                    }
                } else {
                    throw new Exception("Azione sconosciuta: " + action);
                }
            } else if ("AddDocInProject".equals(operation)) {
                String idDocument = SoapEndpoint.childText(request, "IdDocument");
                String idProject = SoapEndpoint.childText(find(SoapEndpoint.childText(request, "IdProject")), "Id");
                if (idDocument == null) {
                    throw new Exception("Documento non indicato");
                }
                if (!documents.get(idProject).contains(idDocument)) {
                    documents.get(idProject).add(idDocument);
                }
            } else {
                throw new Exception("Operazione non supportata: " + operation);
            }
        }
        Element wrapper = response.createElementNS(NS, operation + "Response");
        wrapper.appendChild(result);
        return wrapper;
    }

    /** The documents filed in a folder. */
    public synchronized List<String> getDocuments(String idProject) {
        return new ArrayList<String>(documents.get(idProject));
    }

    private Element createProject(Element project) throws Exception {
        Element created = (Element) store.importNode(project, true);
        String id = String.valueOf(++lastId);
        String classification = SoapEndpoint.childText(project, "CodeNodeClassification");
        String year = new SimpleDateFormat("yyyy").format(new Date());
        String key = classification + "/" + year;
        int number = numbers.containsKey(key) ? numbers.get(key) + 1 : 1;
        numbers.put(key, number);
        SoapEndpoint.setChildText(created, "Id", id);
        SoapEndpoint.setChildText(created, "Number", String.valueOf(number));
        if (classification != null) {
            SoapEndpoint.setChildText(created, "Code", key + "/" + number);
        }
        if (SoapEndpoint.childText(created, "CreationDate") == null) {
            SoapEndpoint.setChildText(created, "CreationDate", today());
        }
        projects.put(id, created);
        documents.put(id, new ArrayList<String>());
        return created;
    }

    private static Element project(Element request) throws Exception {
        Element project = SoapEndpoint.firstChild(request, "Project");
        if (project == null) {
            throw new Exception("Fascicolo non indicato");
        }
        return project;
    }

    private Element find(String id) throws Exception {
        Element project = id != null ? projects.get(id) : null;
        if (project == null) {
            throw new Exception("Fascicolo " + id + " non trovato");
        }
        return project;
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }
}
