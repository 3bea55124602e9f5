// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver); not part of this project.
package it.saga.pubblici.protocollo.driver;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProFRMRegistrazione;
import it.saga.pubblici.protocollo.ProProtocolloRicercaParams;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.Protocollo;

/**
 * The protocol register the documents are registered in, seen by the document management: here
 * the register of this suite ("interno"); the driver name is the "driver" parameter of "pro".
 */
public class ProProtocolloDriver {
    public static final String DRIVER_INTERNO = "interno";
    private final String driverName;

    public ProProtocolloDriver(String driverName) {
        this.driverName = driverName != null ? driverName : DRIVER_INTERNO;
    }

    public String getDriverName() {
        return driverName;
    }

    /** Prepares the register for the user (his AOO); false when he cannot register. */
    public boolean initProtocollo() throws SagaException {
        return Protocollo.initAoo();
    }

    /** Registers the protocol (it gets its number). */
    public ProDACProtocollo registraProtocollo(ProDACProtocollo protocollo) throws SagaException {
        try {
            return ProService.getBLG().registra(AutCFGClientSession.getUserSession(), protocollo);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** Lets the user fill in and register the protocol; null when he gives up. */
    public ProDACProtocollo registrazioneProtocollo(BsfFRMBaseInternalFrame parent, ProDACProtocollo template) {
        ProFRMRegistrazione frm = new ProFRMRegistrazione(template);
        frm.setEditMode(true);
        frm.setCloseOnSaveOrDelete(true);
        parent.openModal(frm);
        return frm.getProtocolloDaForm();
    }

    public ProDACProtocollo searchProtocollo(BsfFRMBaseInternalFrame parent, ProProtocolloRicercaParams params) throws SagaException {
        return ProService.searchProtocollo(parent, params != null ? params : new ProProtocolloRicercaParams());
    }

    /** The protocols chosen by the user (one per search here); null when none. */
    public ProDACProtocollo[] searchProtocolli(BsfFRMBaseInternalFrame parent, ProProtocolloRicercaParams params) throws SagaException {
        ProDACProtocollo p = searchProtocollo(parent, params);
        return p == null ? null : new ProDACProtocollo[]{p};
    }

    /** Whether the user may see the protocol (its confidentiality). */
    public boolean checkPermission(BsfFRMBaseInternalFrame parent, ProDACProtocollo protocollo) throws SagaException {
        if (protocollo.isVisibleRiservato())
            return true;
        if (parent != null)
            parent.setStatusMessage("Protocollo riservato");
        return false;
    }

    public void showProtocollo(ProDACProtocollo protocollo, CtlShowDetailsParams params) {
        protocollo.showDetails(params);
    }
}
