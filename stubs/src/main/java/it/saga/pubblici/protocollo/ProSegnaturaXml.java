// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import org.w3c.dom.Element;

public class ProSegnaturaXml {
    public static Element getElementByName(Element arg0, String arg1) {
        return null; // STUBTODO
    }
}
