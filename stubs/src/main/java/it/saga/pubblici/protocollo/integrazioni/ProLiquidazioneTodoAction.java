// Stand-in for the protocol register application (it.saga.pubblici.protocollo.integrazioni); not part of this project.
package it.saga.pubblici.protocollo.integrazioni;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.segreteria.SegDACPropostaLiquidazione;

import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JOptionPane;

/** Menu entry proposing the payment of a document: asks the amount and records the proposal. */
public class ProLiquidazioneTodoAction extends CtlPopupMenuAction {
    private final BsfFRMBaseInternalFrame parent;
    private final DocDACDocumenti documento;

    public ProLiquidazioneTodoAction(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento) {
        super("Proposta di liquidazione", "proposta_liquidazione");
        this.parent = parent;
        this.documento = documento;
        addActionListener(e -> proponi());
    }

    private void proponi() {
        String v = JOptionPane.showInputDialog(parent, "Importo da liquidare");
        if (v == null || v.trim().length() == 0)
            return;
        try {
            SegDACPropostaLiquidazione p = new SegDACPropostaLiquidazione();
            p.setIdDocumento(documento.getPkid());
            p.setOggetto(documento.getOggetto());
            p.setImporto(new BigDecimal(v.trim().replace(',', '.')));
            p.setDataProposta(new Date());
            p.setIdUtente(AutCFGClientSession.getLogonUser().getPkid());
            ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).save(AutCFGClientSession.getUserSession(), p);
            parent.setStatusMessage("Proposta di liquidazione registrata.");
        } catch (NumberFormatException ex) {
            parent.setStatusMessage("Importo non valido: " + v);
        } catch (Exception ex) {
            new SagaException(ex).show(parent);
        }
    }
}
