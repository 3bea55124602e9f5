// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.localization.LocParameter;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocWCNTreeClassificazione;

public class Msg {


    public static void warn(DocWCNTreeClassificazione arg0, String arg1) {
        // STUBTODO
    }

    public static boolean conferma(DocWCNTreeClassificazione arg0, String arg1) {
        return false; // STUBTODO
    }

    public static void exception(Exception arg0) {
        // STUBTODO
    }
}
