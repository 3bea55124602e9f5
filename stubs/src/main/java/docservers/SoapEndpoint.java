// Stand-in for the HTTP/SOAP transport of the remote document and protocol systems (PiTre, Doc/ER, Auriga, ProtocolloDM); not part of this project.
package docservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A SOAP endpoint on 127.0.0.1: each POST's body element is handed to the operations of the
 * server (by its local name), and what they answer goes back in the body of the response, in the
 * SOAP version of the request; an error goes back as a SOAP fault.
 */
public class SoapEndpoint {

    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    /** The operations of a server. */
    public interface Operations {
        /** The body element of the answer to the request element, made in the given document. */
        Element answer(String operation, Element request, Document response) throws Exception;
    }

    private final HttpServer server;

    private SoapEndpoint(HttpServer server) {
        this.server = server;
    }

    /** Starts the endpoint on the port (0: any free one), answering under every path. */
    public static SoapEndpoint start(int port, final Operations operations) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, operations));
        server.start();
        return new SoapEndpoint(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange, Operations operations) throws java.io.IOException {
        String soapNs = SOAP11;
        byte[] out;
        int status = HttpURLConnection.HTTP_OK;
        try {
            Document request = parse(readAll(exchange.getRequestBody()));
            soapNs = request.getDocumentElement().getNamespaceURI();
            Element body = firstChild(request.getDocumentElement(), "Body");
            Element call = body != null ? firstChild(body, null) : null;
            if (call == null) {
                throw new Exception("Richiesta SOAP senza operazione");
            }
            Document response = newDocument();
            Element answer = operations.answer(call.getLocalName(), call, response);
            out = envelope(response, soapNs, answer);
        } catch (Throwable ex) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            Document response = newDocument();
            boolean v12 = SOAP12.equals(soapNs);
            Element fault = response.createElementNS(soapNs, "soap:Fault");
            Element code = response.createElement(v12 ? "soap:Code" : "faultcode");
            Element reason = response.createElement(v12 ? "soap:Reason" : "faultstring");
            String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            if (v12) {
                code.appendChild(text(response, soapNs, "soap:Value", "soap:Receiver"));
                reason.appendChild(text(response, soapNs, "soap:Text", message));
            } else {
                code.setTextContent("soap:Server");
                reason.setTextContent(message);
            }
            fault.appendChild(code);
            fault.appendChild(reason);
            out = envelope(response, soapNs, fault);
        }
        exchange.getResponseHeaders().set("Content-Type", (SOAP12.equals(soapNs) ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] envelope(Document doc, String soapNs, Element content) {
        Element env = doc.createElementNS(soapNs, "soap:Envelope");
        Element body = doc.createElementNS(soapNs, "soap:Body");
        env.appendChild(body);
        if (content != null) {
            body.appendChild(content);
        }
        doc.appendChild(env);
        return toString(doc).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sends a SOAP 1.1 call with the body element written by the caller and gives back the body
     * element of the answer; a fault becomes a RemoteException with its message.
     */
    public static Element call(URL endpoint, String soapAction, Element content) throws RemoteException {
        return call(endpoint, soapAction, content, null);
    }

    /** As call, with these HTTP headers too (none for null). */
    public static Element call(URL endpoint, String soapAction, Element content, java.util.Map<String, String> headers) throws RemoteException {
        try {
            Document doc = content.getOwnerDocument();
            byte[] out = envelope(doc, SOAP11, content);
            HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction != null ? soapAction : "") + "\"");
            if (headers != null) {
                for (java.util.Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            OutputStream os = conn.getOutputStream();
            os.write(out);
            os.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            Document response = parse(readAll(in));
            Element body = firstChild(response.getDocumentElement(), "Body");
            Element answer = body != null ? firstChild(body, null) : null;
            if (answer == null) {
                throw new RemoteException("Risposta SOAP vuota da " + endpoint);
            }
            if ("Fault".equals(answer.getLocalName())) {
                Element reason = firstChild(answer, "faultstring");
                throw new RemoteException(reason != null ? reason.getTextContent() : answer.getTextContent());
            }
            return answer;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RemoteException("Chiamata SOAP a " + endpoint + " fallita: " + ex.getMessage(), ex);
        }
    }

    // ----- DOM helpers

    public static Document newDocument() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().newDocument();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    public static String toString(Node node) {
        try {
            StringWriter w = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");
            t.transform(new DOMSource(node), new StreamResult(w));
            return w.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The first child element of that local name (any, for null), whatever its namespace. */
    public static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(localNameOf(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The text of the first child element of that local name, null when absent or nil. */
    public static String childText(Element parent, String localName) {
        Element e = firstChild(parent, localName);
        if (e == null || "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
            return null;
        }
        return e.getTextContent();
    }

    /** Sets (adding it when absent) the text of a child element, in the namespace of the parent. */
    public static void setChildText(Element parent, String localName, String value) {
        Element e = firstChild(parent, localName);
        if (e == null) {
            e = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), localName);
            parent.appendChild(e);
        }
        e.removeAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil");
        e.setTextContent(value);
    }

    public static Element text(Document doc, String ns, String name, String value) {
        Element e = doc.createElementNS(ns, name);
        if (value != null) {
            e.setTextContent(value);
        }
        return e;
    }

    private static String localNameOf(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            bos.write(buf, 0, n);
        }
        in.close();
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
