// Stand-in for the protocol register application (it.saga.pubblici.protocollo.integrazioni); not part of this project.
package it.saga.pubblici.protocollo.integrazioni;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

public class ProLiquidazioneTodoAction {
    // CTOR[BsfFRMBaseInternalFrame,DocDACDocumenti]
    public ProLiquidazioneTodoAction(BsfFRMBaseInternalFrame arg0, DocDACDocumenti arg1) {
        // STUBTODO
    }
}
