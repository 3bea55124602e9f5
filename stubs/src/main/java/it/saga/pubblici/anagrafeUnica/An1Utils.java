// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;

public class An1Utils {
    public static An1DACAnagrafeUnica getBLGAn1() {
        return null; // STUBTODO
    }

    public static void completeDataFromCF(AutCFGUserSession arg0, An1DACAnagrafeUnica arg1, boolean arg2, boolean arg3) {
        // STUBTODO
    }

    public static An1DACRecapiti getBLGRecapiti() {
        return null; // STUBTODO
    }
}
