// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.addfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.addfolder;

import java.net.URL;

public class WSAddFolderServiceLocator {
    public WSIAddFolder getWSAddFolderPort(URL arg0) {
        return null; // STUBTODO
    }
}
