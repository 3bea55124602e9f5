// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.email.MsgDACEmailMessages;

public class ProBLGIntegrazioniLocal {
    public DocDACDocumenti importElementoDocFromImpresaInUnGiorno(AutCFGUserSession arg0, MsgDACEmailMessages arg1, String arg2, Integer arg3) {
        return null; // STUBTODO
    }
}
