// Stand-in for the protocol register application (it.saga.pubblici.protocollo.models); not part of this project.
package it.saga.pubblici.protocollo.models;

import it.saga.pubblici.protocollo.ProDACTitolario;

public class ProTitolarioModelProvider {
    public static String getModelDescriptor() {
        return null; // STUBTODO
    }
    public static String getModelDataSource(ProDACTitolario arg0) {
        return null; // STUBTODO
    }
}
