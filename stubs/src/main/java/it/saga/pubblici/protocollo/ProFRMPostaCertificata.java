// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.email.MsgDACEmailMessages;

public class ProFRMPostaCertificata extends BsfFRMBaseInternalFrame {
    public static DocDACDocumenti buildDocumentoFromEmail(BsfFRMBaseInternalFrame arg0, MsgDACEmailMessages arg1) {
        return null; // STUBTODO
    }

    public static Object processaManualmente(BsfFRMBaseInternalFrame arg0, MsgDACEmailMessages arg1, String arg2) {
        return null; // STUBTODO
    }
}
