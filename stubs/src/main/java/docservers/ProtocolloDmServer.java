// Stand-in for the ProtocolloDM web service of an external protocol register, a server of another machine; not part of this project.
package docservers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The operations that the project's ProtocolloDM client calls: inserisciDocumentoString keeps the
 * document of a &lt;ProtoIn&gt; (subject, classification, attachments…) in memory under a new id,
 * inserisciProtocolloString also gives it the next protocol number of the year; both answer a
 * &lt;DocumentoOut&gt; with the id (0 and the error when the document is refused).
 * leggiDocumentoString answers the document kept under an id as a &lt;DocumentoOut&gt;, its first
 * attachment marked as the main one.
 */
public class ProtocolloDmServer implements SoapEndpoint.Operations {

    static final String NS = "http://tempuri.org/";

    private final Map<Integer, Document> documents = new HashMap<Integer, Document>();
    private final Map<String, Integer> protocolNumbers = new HashMap<String, Integer>();
    private int lastId;

    public synchronized Element answer(String operation, Element call, Document response) throws Exception {
        String output;
        if ("inserisciDocumentoString".equals(operation) || "inserisciProtocolloString".equals(operation)) {
            output = inserisci(SoapEndpoint.childText(call, "protoIn"), SoapEndpoint.childText(call, "codiceAmministrazione"),
                               "inserisciProtocolloString".equals(operation));
        } else if ("leggiDocumentoString".equals(operation)) {
            String id = SoapEndpoint.childText(call, "idDocumento");
            Document doc = id != null ? documents.get(Integer.valueOf(id.trim())) : null;
            if (doc == null) {
                throw new Exception("Documento " + id + " non trovato");
            }
            output = SoapEndpoint.toString(doc.getDocumentElement());
        } else {
            throw new Exception("Operazione non supportata: " + operation);
        }
        Element answer = response.createElementNS(NS, operation + "Response");
        answer.appendChild(SoapEndpoint.text(response, NS, operation + "Result", output));
        return answer;
    }

    private String inserisci(String protoInText, String codiceAmministrazione, boolean protocolla) throws Exception {
        if (protoInText == null) {
            throw new Exception("ProtoIn mancante");
        }
        Element protoIn = SoapEndpoint.parse(protoInText).getDocumentElement();
        Document out = SoapEndpoint.newDocument();
        Element documentoOut = (Element) out.appendChild(out.createElement("DocumentoOut"));
        String oggetto = SoapEndpoint.childText(protoIn, "Oggetto");
        if (!"ProtoIn".equals(protoIn.getNodeName()) || oggetto == null || oggetto.trim().length() == 0) {
            documentoOut.appendChild(SoapEndpoint.text(out, null, "IdDocumento", "0"));
            documentoOut.appendChild(SoapEndpoint.text(out, null, "Errore", "Oggetto del documento obbligatorio"));
            return SoapEndpoint.toString(documentoOut);
        }
        int id = ++lastId;
        Date now = new Date();
        documentoOut.appendChild(SoapEndpoint.text(out, null, "IdDocumento", String.valueOf(id)));
        if (protocolla) {
            String anno = new SimpleDateFormat("yyyy").format(now);
            int numero = protocolNumbers.containsKey(anno) ? protocolNumbers.get(anno) + 1 : 1;
            protocolNumbers.put(anno, numero);
            documentoOut.appendChild(SoapEndpoint.text(out, null, "AnnoProtocollo", anno));
            documentoOut.appendChild(SoapEndpoint.text(out, null, "NumeroProtocollo", String.valueOf(numero)));
            documentoOut.appendChild(SoapEndpoint.text(out, null, "DataProtocollo", new SimpleDateFormat("dd/MM/yyyy").format(now)));
        }
        String answer = SoapEndpoint.toString(documentoOut);

        // the document as it will be read: what was sent, its id and the main attachment marked
        documentoOut.appendChild(SoapEndpoint.text(out, null, "CodiceAmministrazione", codiceAmministrazione));
        boolean first = true;
        for (Node n = protoIn.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element copy = (Element) documentoOut.appendChild(out.importNode(n, true));
                if ("Data".equals(copy.getNodeName()) && copy.getTextContent().length() == 0) {
                    copy.setTextContent(new SimpleDateFormat("dd/MM/yyyy").format(now));
                }
                if ("Allegati".equals(copy.getNodeName())) {
                    for (Node a = copy.getFirstChild(); a != null; a = a.getNextSibling()) {
                        if (a instanceof Element && SoapEndpoint.firstChild((Element) a, "Principale") == null) {
                            a.appendChild(SoapEndpoint.text(out, null, "Principale", first ? "S" : "N"));
                            first = false;
                        }
                    }
                }
            }
        }
        documents.put(id, out);
        return answer;
    }
}
