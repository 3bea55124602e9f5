// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga;

import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;
import it.saga.pubblici.protocollo.driver.auriga.ws.addfolder.WSAddFolderPortBindingStub;

public class ProWsAuriga {
    public static class Result {
    }

    public static Object parseServiceResponse(WSAddFolderPortBindingStub arg0, ServiceResponse arg1) {
        return null; // STUBTODO
    }

    public static Object decodeContent(byte[] arg0) {
        return null; // STUBTODO
    }
    public static Object encodeMultiline(String arg0) {
        return null; // STUBTODO
    }
}
