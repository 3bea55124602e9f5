// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.pratiche.PraAssociaPraticaParams;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraFRMAssociaPratica;

/** The mail pick-up window of the protocol register; here only the linking of a protocol to a case. */
public class ProFRMRitiroPosta extends BsfFRMBaseInternalFrame {

    /**
     * Lets the user choose a case for the protocol of the params and links them; true when linked.
     */
    public static boolean associaPratica(BsfFRMBaseInternalFrame parent, PraAssociaPraticaParams params) {
        ProDACProtocollo prot = params.getProtocollo();
        if (prot == null || prot.getPkid() == null)
            return false;
        PraFRMAssociaPratica frm = new PraFRMAssociaPratica(params);
        frm.centerOnFrame(parent);
        parent.openModal(frm);
        PraDACPratiche pratica = frm.getPratica();
        if (pratica == null || pratica.getPkid() == null)
            return false;
        try {
            ProDACProtocollo stored = ProService.readProtocollo(AutCFGClientSession.getUserSession(), new ProDACProtocollo(), prot.getPkid());
            stored.setPratica(pratica);
            stored.setIdPratica(pratica.getPkid());
            ProService.getBLG().save(AutCFGClientSession.getUserSession(), stored);
            prot.setPratica(pratica);
            prot.setIdPratica(pratica.getPkid());
            return true;
        } catch (SagaException ex) {
            ex.show(parent);
            return false;
        } catch (Exception ex) {
            new SagaException(ex).show(parent);
            return false;
        }
    }
}
