// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

public class MesFRMNotifiche extends BsfFRMBaseInternalFrame {

    // CTOR[DocDACDocumenti]
    public MesFRMNotifiche(DocDACDocumenti arg0) {
        // STUBTODO
    }
    // CTOR[]
    public MesFRMNotifiche() {
        // STUBTODO
    }

    public void centerOnFrame(BsfFRMBaseInternalFrame arg0) {
        // STUBTODO
    }
    public void loadDataSource(MesDACNotifiche arg0) {
        // STUBTODO
    }
}
