// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga;

import it.saga.library.gestioneDocumentale.driver.auriga.DocAurigaParams;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;
import it.saga.pubblici.protocollo.driver.auriga.ws.addfolder.WSAddFolderPortBindingStub;
import org.w3c.dom.Document;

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
    public static Service buildServiceCall(AutCFGUserSession arg0, DocAurigaParams arg1, Document arg2) {
        return null; // STUBTODO
    }

    public static void invokeWsUpdUd(AutCFGUserSession arg0, DocAurigaParams arg1, String arg2, Document arg3, Object arg4) {
        // STUBTODO
    }

    public static String invokeWsGetMetadataUd(AutCFGUserSession arg0, DocAurigaParams arg1, String arg2) {
        return null; // STUBTODO
    }
}
