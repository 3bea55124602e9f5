// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocBLGFlowsBean;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.pubblici.protocollo.integrazioni.unipass.ProEmailMessageProcess;

public class ProImpresaInUnGiorno {
    public static ProEmailMessageProcess messageProcessing(AutCFGUserSession arg0, DocBLGFlowsBean arg1, MsgDACEmailMessages arg2) {
        return null; // STUBTODO
    }
}
