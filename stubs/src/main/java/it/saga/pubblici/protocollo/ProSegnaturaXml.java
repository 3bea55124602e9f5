// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The "segnatura" XML file of interoperable protocol messages. */
public class ProSegnaturaXml {
    /** File name of the segnatura attachment, lower case. */
    public static final String NOME_FILE = "segnatura.xml";

    /** The first child element with the given name, or null. */
    public static Element getElementByName(Element parent, String name) {
        if (parent == null)
            return null;
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && (name.equals(n.getNodeName()) || name.equals(n.getLocalName())))
                return (Element) n;
        }
        return null;
    }
}
