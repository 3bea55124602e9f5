// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocFRMAssegnazioneInfo;
import java.awt.Point;

public class ProFRMLogView extends BsfFRMBaseInternalFrame {

    // CTOR[ProDACProtocollo]
    public ProFRMLogView(ProDACProtocollo arg0) {
        // STUBTODO
    }
}
