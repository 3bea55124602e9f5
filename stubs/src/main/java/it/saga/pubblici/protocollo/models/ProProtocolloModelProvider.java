// Stand-in for the protocol register application (it.saga.pubblici.protocollo.models); not part of this project.
package it.saga.pubblici.protocollo.models;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.protocollo.ProDACProtocollo;

public class ProProtocolloModelProvider {
    public static String getModelDataSource(AutCFGUserSession arg0, ProDACProtocollo arg1) {
        return null; // STUBTODO
    }

    public static String getModelDescriptor(boolean arg0) {
        return null; // STUBTODO
    }
}
