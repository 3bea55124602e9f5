// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlWCNSearchControl;

/** Search of a means of sending. */
public class ProWCNSearchMezzoInvio extends CtlWCNSearchControl<ProDACMezziInvio> {

    public ProWCNSearchMezzoInvio() {
        super();
        init(ProDACMezziInvio.class);
        setUpper(true);
    }
}
