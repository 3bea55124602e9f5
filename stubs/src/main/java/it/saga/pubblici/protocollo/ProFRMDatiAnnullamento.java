// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;

public class ProFRMDatiAnnullamento extends BsfFRMBaseInternalFrame {
    // CTOR[ProDACProtocollo,ProDACProtocolloLog]
    public ProFRMDatiAnnullamento(ProDACProtocollo arg0, ProDACProtocolloLog arg1) {
        // STUBTODO
    }

}
