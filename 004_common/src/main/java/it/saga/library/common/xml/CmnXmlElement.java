package it.saga.library.common.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Involucro di un elemento DOM per costruirlo aggiungendo figli.
 */
public class CmnXmlElement {

    private final Element element;

    public CmnXmlElement(Element element) {
        this.element = element;
    }

    /**
     * Returns this so appends can be chained: new CmnXmlElement(el).appendChild(a).appendChild(b).
     */
    public CmnXmlElement appendChild(Node child) {
        element.appendChild(child);
        return this;
    }

    public Element getElement() {
        return element;
    }
}
