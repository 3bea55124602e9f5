// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

public class ProFRMGestImportMultifunzione extends BsfFRMBaseInternalFrame {
    // CTOR[DocDACDocumenti]
    public ProFRMGestImportMultifunzione(DocDACDocumenti arg0) {
        // STUBTODO
    }
}
