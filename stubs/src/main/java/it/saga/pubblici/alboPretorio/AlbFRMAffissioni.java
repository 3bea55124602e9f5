// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;

public class AlbFRMAffissioni extends BsfFRMBaseInternalFrame {
    // CTOR[Long,boolean]
    public AlbFRMAffissioni(Long arg0, boolean arg1) {
        // STUBTODO
    }
}
