// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.misc); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.misc;

import org.w3c.dom.Document;

/** The XML of the changes to send to Auriga for a document (UD). */
public class UdDaAgg {
    private final Document xml;

    public UdDaAgg(Document xml) {
        this.xml = xml;
    }

    public Document getXml() {
        return xml;
    }
}
