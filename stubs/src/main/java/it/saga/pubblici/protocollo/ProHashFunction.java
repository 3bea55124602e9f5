// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.repository.RepDACDocument;

public class ProHashFunction {
    public static String getDefault() {
        return null; // STUBTODO
    }
    public static ProHashResult verifyHash(RepDACDocument arg0, String arg1) {
        return null; // STUBTODO
    }
}
