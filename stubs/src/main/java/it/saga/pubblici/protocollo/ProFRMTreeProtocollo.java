// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;

public class ProFRMTreeProtocollo extends BsfFRMBaseInternalFrame {
    // CTOR[ProDACProtocollo,ProDACProtocollo]
    public ProFRMTreeProtocollo(ProDACProtocollo arg0, ProDACProtocollo arg1) {
        // STUBTODO
    }

}
