// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.docer.ProSearchParams;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

public interface ProBLGDocER {
    void syncFascicoli(AutCFGUserSession arg0, ProSearchParams arg1);

    UtrDACACLDescriptor docGetACL(AutCFGUserSession arg0, RepDACDocument arg1);

    boolean aggiornaFascicoloDocEr(AutCFGUserSession arg0, DocDACFascicoli arg1, boolean arg2);
}
