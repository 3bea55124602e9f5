// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder;

import java.net.URL;

public class WSGetMetadataFolderServiceLocator {
    public WSIGetMetadataFolder getWSGetMetadataFolderPort(URL arg0) {
        return null; // STUBTODO
    }
}
