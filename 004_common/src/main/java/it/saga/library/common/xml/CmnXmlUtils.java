/*
 * Reads, builds, searches and writes DOM documents, turning parser, schema, I/O and transformer
 * errors into SagaException. Parsing goes through newBuilder, which creates a fresh builder on
 * each call and attaches the error handler. Lookups match direct children by element name, and can
 * also match the part after a namespace prefix. Output always passes through a Transformer, by
 * default UTF-8 with two-space indentation. newXmlDocument is the one method that throws an
 * unchecked exception instead.
 */
package it.saga.library.common.xml;

import it.saga.library.messages.SagaException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Funzioni di utilità sui documenti XML (DOM): lettura, costruzione, ricerca dei figli,
 * scrittura su stringa, file e stream.
 */
public class CmnXmlUtils {

    private CmnXmlUtils() {
    }

    // ----------------------------------------------------------------- parsing

    private static DocumentBuilder newBuilder(boolean namespaceAware) throws SagaException {
        // A new factory and builder for every parse, so no parser state is shared between threads
        // or calls.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(namespaceAware);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The handler is installed before any parse, so its handling of parse errors applies
            // to every load method.
            db.setErrorHandler(new CmnXmlErrorHandler());
            return db;
        }
        catch (ParserConfigurationException ex) {
            throw new SagaException(ex);
        }
    }

    /** Documento vuoto, a cui i chiamanti aggiungono la radice. */
    public static Document newXmlDocument() {
        try {
            // Uses the default factory with no error handler, since nothing is parsed here.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException ex) {
            // the default factory configuration is always supported
            throw new IllegalStateException(ex);
        }
    }

    /** Legge il testo XML dato. */
    public static Document loadXmlDocument(String xml) throws SagaException {
        // Rejected up front so a null text is reported as an argument error and not as a reader
        // failure.
        if (xml == null) {
            throw new SagaException(new IllegalArgumentException("Xml nullo"));
        }
        try {
            return newBuilder(false).parse(new InputSource(new StringReader(xml)));
        }
        catch (SAXException ex) {
            throw new SagaException(ex);
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public static Document loadXmlDocument(InputStream is) throws SagaException {
        // Parses without namespaces; a prefixed name such as "soap:Body" stays whole in the node
        // name and has no local name.
        return loadXmlDocument(is, false);
    }

    /** Legge l'XML dallo stream, con o senza gestione dei namespace. */
    public static Document loadXmlDocument(InputStream is, boolean namespaceAware) throws SagaException {
        try {
            // With namespaceAware false, getLocalName returns null on the resulting nodes, and
            // hasName then strips the prefix from the node name.
            return newBuilder(namespaceAware).parse(is);
        }
        catch (SAXException ex) {
            throw new SagaException(ex);
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public static Document loadXmlDocument(byte[] xml) throws SagaException {
        // An empty array reaches the parser as an empty stream and fails as a SagaException.
        return loadXmlDocument(new ByteArrayInputStream(xml));
    }

    public static Document loadXmlDocument(File file) throws SagaException {
        try {
            return newBuilder(false).parse(file);
        }
        catch (SAXException ex) {
            throw new SagaException(ex);
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * Controlla l'XML con lo schema XSD letto tra le risorse della classe data; se l'XML non
     * rispetta lo schema solleva l'eccezione con il messaggio del validatore.
     */
    public static void validateXMLWithXSD(String xml, Class resourceClass, String xsdName) throws SagaException {
        // Class.getResource resolves a name without a leading '/' against the class's package, and
        // one with '/' from the classpath root.
        URL xsd = resourceClass.getResource(xsdName);
        if (xsd == null) {
            throw new SagaException(new IOException("Schema " + xsdName + " non trovato"));
        }
        try {
            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = sf.newSchema(xsd);
            // The validator stops at the first error and throws a SAXException carrying its
            // message, which is then wrapped.
            schema.newValidator().validate(new StreamSource(new StringReader(xml)));
        }
        catch (SAXException ex) {
            throw new SagaException(ex);
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    // ---------------------------------------------------------------- building

    /** Elemento con nome e testo dati (senza testo se il valore è null). */
    public static Element createTextElement(String name, String value, Document doc) {
        Element el = doc.createElement(name);
        // With a null value the element stays empty, and getTextElementValue later reads it back
        // as null.
        if (value != null) {
            el.appendChild(doc.createTextNode(value));
        }
        return el;
    }

    // ----------------------------------------------------------------- reading

    private static boolean hasName(Node node, String name, boolean localName) {
        // Only elements can match, so text, comment and whitespace nodes between children are
        // skipped.
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }
        if (name.equals(node.getNodeName())) {
            return true;
        }
        // Example: with name "Body", a node "soap:Body" fails the exact test; its local name, or
        // failing that its node name, is cut after ':' to give "Body", which matches.
        if (localName) {
            String n = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
            int p = n.indexOf(':');
            return name.equals(p >= 0 ? n.substring(p + 1) : n);
        }
        return false;
    }

    /** Il primo figlio diretto con il nome dato, null se non c'è. */
    public static Node getChildNode(Node parent, String name) {
        if (parent == null) {
            return null;
        }
        // Walks siblings directly, so only the first level below the parent is searched, by exact
        // name.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (hasName(n, name, false)) {
                return n;
            }
        }
        return null;
    }

    /** I figli diretti con il nome dato, nell'ordine del documento. */
    public static NodeList getChildNodes(Node parent, String name) {
        // Always exact-name matching; prefixed elements match only if name includes the prefix.
        return getElementsByTagNameNoRecourse(parent, name, false);
    }

    public static NodeList getElementsByTagNameNoRecourse(Node parent, String name) {
        return getElementsByTagNameNoRecourse(parent, name, false);
    }

    /**
     * Come getElementsByTagName ma solo tra i figli diretti; con localName vale anche il nome
     * senza prefisso di namespace.
     */
    public static NodeList getElementsByTagNameNoRecourse(Node parent, String name, boolean localName) {
        CmnXmlNodeList result = new CmnXmlNodeList();
        if (parent != null) {
            // A null parent gives an empty list, not null.
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (hasName(n, name, localName)) {
                    result.add(n);
                }
            }
        }
        return result;
    }

    /** Il testo contenuto nel nodo, null per un nodo null o senza testo (elemento vuoto). */
    public static String getTextElementValue(Node node) {
        // For an element, the text content joins the text of all its descendants; an empty string
        // counts as no value and returns null.
        if (node == null || node.getTextContent() == null || node.getTextContent().length() == 0) {
            return null;
        }
        return node.getTextContent();
    }

    /**
     * Il testo del figlio con il nome dato (il primo figlio diretto, altrimenti il primo
     * discendente); null se non c'è.
     */
    public static String getTextElementValue(Node parent, String name) {
        if (parent == null) {
            return null;
        }
        // A direct child takes precedence over any deeper element with the same name.
        Node child = getChildNode(parent, name);
        if (child == null) {
            NodeList nl = null;
            // Example: for <a><b><c>x</c></b></a> and name "c", no child of a is named c, so the
            // first descendant c in document order is taken and "x" is returned.
            if (parent instanceof Element) {
                nl = ((Element) parent).getElementsByTagName(name);
            }
            else if (parent instanceof Document) {
                // Any other node type, such as an attribute, has no fallback search and yields
                // null.
                nl = ((Document) parent).getElementsByTagName(name);
            }
            if (nl != null && nl.getLength() > 0) {
                child = nl.item(0);
            }
        }
        return getTextElementValue(child);
    }

    // ----------------------------------------------------------------- writing

    /** Transformer con codifica UTF-8 e indentazione di 2 spazi. */
    public static Transformer getTransformer() throws SagaException {
        return getTransformer("UTF-8", 2, Boolean.TRUE);
    }

    public static Transformer getTransformer(String encoding, int indentAmount, Boolean indent) throws SagaException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.METHOD, "xml");
            if (encoding != null) {
                t.setOutputProperty(OutputKeys.ENCODING, encoding);
            }
            // A null indent counts as false, and the indent amount is then ignored.
            boolean ind = indent != null && indent.booleanValue();
            t.setOutputProperty(OutputKeys.INDENT, ind ? "yes" : "no");
            if (ind) {
                // Output property understood by the Apache and JDK transformers; other
                // implementations may ignore it.
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indentAmount));
            }
            return t;
        }
        catch (TransformerException ex) {
            throw new SagaException(ex);
        }
    }

    public static String writeXmlToString(Node node) throws SagaException {
        // Builds a new Transformer on every call, since a Transformer is not meant to be shared
        // across threads.
        return writeXmlToString(node, getTransformer());
    }

    public static String writeXmlToString(Node node, Transformer transformer) throws SagaException {
        StringWriter sw = new StringWriter();
        try {
            // The characters are written to a StringWriter, so the encoding named in the XML
            // declaration does not change the returned text.
            transformer.transform(new DOMSource(node), new StreamResult(sw));
        }
        catch (TransformerException ex) {
            throw new SagaException(ex);
        }
        return sw.toString();
    }

    public static void writeXmlToStream(Node node, OutputStream os, Transformer transformer) throws SagaException {
        try {
            // The stream is neither flushed nor closed here; the caller owns it.
            transformer.transform(new DOMSource(node), new StreamResult(os));
        }
        catch (TransformerException ex) {
            throw new SagaException(ex);
        }
    }

    public static void writeXmlToStream(Node node, OutputStream os) throws SagaException {
        writeXmlToStream(node, os, getTransformer());
    }

    public static void writeXmlToFile(Node node, File file, Transformer transformer) throws SagaException {
        try {
            // The file is created or truncated before the transform, so a failed transform can
            // leave a partial file.
            OutputStream os = new FileOutputStream(file);
            try {
                writeXmlToStream(node, os, transformer);
            }
            finally {
                // Closed even when the transform fails; an error on opening or closing is wrapped
                // as a SagaException.
                os.close();
            }
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    public static void writeXmlToFile(Node node, File file) throws SagaException {
        writeXmlToFile(node, file, getTransformer());
    }

    public static void writeXmlToFile(Node node, String fileName) throws SagaException {
        // Relative names resolve against the process's working directory, as with any File.
        writeXmlToFile(node, new File(fileName), getTransformer());
    }
}
