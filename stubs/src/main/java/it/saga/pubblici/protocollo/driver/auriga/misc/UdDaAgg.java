// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.misc); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.misc;

import org.w3c.dom.Document;

public class UdDaAgg {
    // CTOR[Document]
    public UdDaAgg(Document arg0) {
        // STUBTODO
    }
}
